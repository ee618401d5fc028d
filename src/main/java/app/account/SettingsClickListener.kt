/*
 * Handles clicks on the settings screen of a SettingsFragment, with mode choosing the behaviour:
 * mode 0 opens a dark mode choice dialog, mode 1 pops the fragment's back stack, and any other
 * mode routes by the clicked view's id. The id routes launch login, sign up, profile, password and
 * bug report activities, replace the home container with bookmarks or notifications fragments,
 * open pages by title and number, or ask for confirmation before account deletion and logout. Both
 * choice dialogs fill label arrays owned by the fragment, preselect the fragment's current index
 * and keep the created dialog on the fragment.
 */
package app.account

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.FragmentTransaction
import bookmarks.BookmarksFragment
import app.alerts.NotificationsFragment
import app.db.DeviceInfo2
import common.Messages as QueryPlaceholders
import app.db.ProxyHandler
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import app.util.ContextUtils
import app.wrapper.ValueWrapper
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.ChangePasswordActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.features.setting.ReportBugActivity
import com.lorlevex.news.features.setting.UserProfileActivity

class SettingsClickListener(val fragment: SettingsFragment, val mode: Int) : View.OnClickListener {
    /**
     * Does nothing when the fragment is no longer attached to an activity.
     */
    private fun performDarkModeClick() {
        var context = fragment.activity
        if (context != null) {
            val builder = DialogBuilder(context)

            builder.setTitle(fragment.resources.getString(R.string.settings_choose_dark_mode))

            // Labels are written by index, so the array must hold at least three slots: index 0 is
            // light, 1 is dark and 2 is the default option.
            fragment.darkModeLabels.let {
                it[2] = fragment.getString(R.string.default_text)
                it[0] = fragment.getString(R.string.ddl_light)
                it[1] = fragment.getString(R.string.ddl_dark)
            }

            // The fragment's current dark mode index is shown checked, and a pick is handled by
            // the dialog listener in mode 0.
            builder.setSingleChoiceItems(
                fragment.darkModeLabels,
                fragment.darkModeIndex,
                SettingsDialogClickListener(fragment, 0)
            )

            builder.setNegativeButton(
                android.R.string.cancel,
                DismissDialogListener(1)
            )

            // The dialog is stored on the fragment before it is shown, so the fragment holds a
            // reference to the open dialog.
            fragment.darkModeDialog = builder.create()

            fragment.darkModeDialog!!.show()
        }
    }

    /**
     * Reached from the account management row, not from a mode value.
     */
    private fun performPlaybackClick() {
        val context = fragment.activity
        if (context != null) {
            val builder = DialogBuilder(context)

            builder.setTitle(fragment.resources.getString(R.string.settings_auto_play))

            fragment.autoPlayLabels.let {
                it[0] = fragment.getString(R.string.setting_never_auto_play)
                it[1] = fragment.getString(R.string.wifi_only_auto_play)
                // Below Android Q the third option reuses the never-auto-play label, so two
                // entries read the same there.
                it[2] = fragment.getString(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) R.string.setting_auto_play_wifi_mobile_data else R.string
                        .setting_never_auto_play
                )
            }

            // The fragment's playback mode index is preselected, and a pick goes to the dialog
            // listener in mode 1.
            builder.setSingleChoiceItems(
                fragment.autoPlayLabels,
                fragment.playbackModeIndex,
                SettingsDialogClickListener(fragment, 1)
            )

            builder.setNegativeButton(
                android.R.string.cancel,
                DismissDialogListener(0)
            )

            fragment.feedDialog = builder.create()

            fragment.feedDialog!!.show()
        }
    }

    override fun onClick(v: View) {
        when (mode) {
            0 -> performDarkModeClick()
            // Mode 1 ignores which view was clicked.
            1 -> fragment.parentFragmentManager.popBackStack()
            else -> {
                when (v.id) {
                    // Login goes through the fragment's activity result launcher so its result
                    // returns to the fragment; the other activity starts expect no result.
                    R.id.tv_log_in
                    ->
                        fragment.signInLauncher.launch(Intent(fragment.activity, LoginActivity::class.java))
                    R.id.tv_create_new_account
                    ->
                        fragment.startActivity(Intent(fragment.context, SignUpActivity::class.java))
                    R.id.tv_setting_account ->
                        fragment.startActivity(Intent(fragment.context, UserProfileActivity::class.java))
                    R.id.favorite_arrow_btn
                    -> {
                        DeviceInfo2.open(fragment.activity, 3)

                    }
                    R.id.tv_account_management -> {
                        performPlaybackClick()
                    }
                    R.id.imageView_Support ->
                        DeviceInfo2.open(fragment.activity, 2)
                    R.id.saved_articles_layout -> {
                        // A detached fragment has no activity, so the click is ignored.
                        val fm = fragment.activity?.supportFragmentManager
                        if (fm != null) {
                            // Replacing the home container and adding to the back stack under the
                            // same tag lets Back return to settings.
                            fm
                                .beginTransaction()
                                .setReorderingAllowed(true)
                                .replace(R.id.home_container, BookmarksFragment::class.java, null, "SavedArticlesFragment")
                                .addToBackStack("SavedArticlesFragment")
                                .commit()
                        }
                    }
                    // Only runs when the host is HomeActivity; with any other host the click does
                    // nothing.
                    R.id.v_notification_view -> {
                        (fragment.activity as? HomeActivity)?.let {
                            val fragmentManager = it.supportFragmentManager
                            val transaction = fragmentManager.beginTransaction()
                            transaction.setReorderingAllowed(true)
                            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            transaction.replace(R.id.home_container, NotificationsFragment::class.java, null, "NotificationSettingFragment")
                            transaction.addToBackStack("NotificationSettingFragment")
                            transaction.commit()
                        }
                    }

                    // Opens a page by its title and numeric id.
                    R.id.tv_about_us ->
                        ContextUtils.openPage(v.context, "About Us", 1244L)

                    R.id.contact_us_text ->
                        ContextUtils.openPage(v.context, "Contact Us", 546L)

                    R.id.term_of_services_text
                    ->
                        ContextUtils.openPage(v.context, "Terms of Services", 49725L)

                    R.id.tv_privacy_policy ->
                        ContextUtils.openPage(v.context, "Privacy Policy", 49728L)

                    R.id.copyright_policy_text ->
                        ContextUtils.openPage(v.context, "Copyright Policy", 49735L)

                    R.id.report_bug_button ->
                        {
                            fragment.myEvent.trackEvent2("feature_report_bug")
                            fragment.startActivity(Intent(fragment.context, ReportBugActivity::class.java))
                        }
                    // Delete account asks for confirmation, and the confirmed action goes to
                    // ValueWrapper in mode 2.
                    R.id.delete_account_text -> {
                        QueryPlaceholders.showConfirm(v.context, fragment.getString(R.string.settings_warn_delete_account_message), ValueWrapper(fragment, 2))
                    }
                    // Logout confirmation hands the confirmed action to ProxyHandler in mode 3.
                    R.id.tvLogout-> {
                        QueryPlaceholders.showConfirm(v.context, fragment.getString(R.string.logout_warn_text), ProxyHandler(fragment, 3))
                    }
                    R.id.change_password_button -> {
                        fragment.startActivity(Intent(fragment.context, ChangePasswordActivity::class.java))
                    }
                    // Uses the same ValueWrapper mode 2 action as the delete account row, only
                    // with a different warning message.
                    R.id.autoplay_delete -> {
                        QueryPlaceholders.showConfirm(v.context, fragment.getString(R.string.delete_account_warn_text), ValueWrapper(fragment, 2))
                    }
                }
            }
        }
    }
}
