package app.callbacks

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.account2.DialogClickListener
import app.account2.ThemeSettingsFragment
import com.lorlevex.news.R
import com.lorlevex.news.features.login.ChangePasswordActivity
import com.lorlevex.news.features.login.ForgetPasswordActivity

/**
 * One click listener for several screens; kind selects the screen and so the type owner is cast to.
 * 12: ChangePasswordActivity's save button, 13: ForgetPasswordActivity's reset button, 19: the rows of
 * ThemeSettingsFragment (the theme row opens the theme choice; DialogClickListener applies it).
 * 17 (a switch of NotificationsFragment's ToggleViewHolder) has no case: ToggleCheckListener keeps its state, and
 * nothing in the given code reads it or stores a notification setting.
 */
class ClickRouter(private val owner: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // 15: a row of NotificationFragment's list (CardAdapter tags it with its notification) opens
            // the notification's article, unless rows are being selected; 16: NotificationsFragment's back arrow.
            15 -> {
                val fragment = (owner as app.alerts.CardAdapter).listener as app.alerts.NotificationFragment
                val notification = view?.tag as com.lorlevex.news.db.entities.NotificationEntity
                if (!fragment.actionModeActive) (fragment.activity as? com.lorlevex.news.features.home.HomeActivity)
                    ?.showArticleDetail("notification", notification.link, notification.id, false)
            }
            16 -> (owner as app.alerts.NotificationsFragment).parentFragmentManager.popBackStack()
            // 3: the close button of the article's comments (CommentFragment, a child of the article page);
            // 4: the close icon of a card's comments page (ArticleDetailFragment2); 5: its guidelines link
            3 -> (owner as app.article.CommentFragment).parentFragmentManager.popBackStack()
            4 -> (owner as app.article.ArticleDetailFragment2).parentFragmentManager.popBackStack()
            5 -> app.util.ContextUtils.openPage((owner as View).context, "Commenting Policies and Regulations", 3275587L)
            // 11: a program's "more" (ProgramAdapter) shows its whole description; ActionClickListener 0 trims it again
            11 -> (owner as app.programs.ChannelProgramViewHolder).apply {
                summaryText.setTrimLength(Int.MAX_VALUE)
                commentCountText.visibility = View.GONE
                likeCountText.visibility = View.VISIBLE
            }
            // 6: a gallery picture (GesturePagerAdapter, its callback the article page) turns full screen on and off;
            // the gallery's toolbar follows (PagerToolbarVisibilityListener)
            6 -> (owner as app.article.GesturePagerAdapter).callback?.fragment?.activity?.window?.decorView?.let {
                it.systemUiVisibility = it.systemUiVisibility xor View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            12 -> (owner as ChangePasswordActivity).submitNewPassword()
            13 -> (owner as ForgetPasswordActivity).requestPasswordReset()
            19 -> {
                val fragment = owner as ThemeSettingsFragment
                if (view?.id == R.id.tv_theme) {
                    fragment.themeDialog = AlertDialog.Builder(fragment.requireContext())
                        .setSingleChoiceItems(fragment.themeOptions, fragment.themeIndex, DialogClickListener(fragment, 0))
                        .show()
                }
            }
        }
    }
}
