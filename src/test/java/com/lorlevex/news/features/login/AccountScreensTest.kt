/*
 * Drives the account screens reached from HomeActivity's Member tab and drawer, then checks what
 * each action leaves behind. That can be the newest active row of the accounts table, a toast, the
 * next started activity, a dialog, shared preferences or the server's store and its logs. Helpers
 * chain screens together: opened builds whichever activity the previous screen started, and logIn
 * opens the login screen from the Member tab and submits credentials. Several tests log in through
 * the same server, which lasts for the whole class, and some change global state that they reset
 * before finishing.
 */
package com.lorlevex.news.features.login

import start.answerRequest
import start.stopStandIn
import start.startStandIn
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import app.account.SettingsFragment
import app.account2.ThemeSettingsFragment
import app.alerts.NotificationsFragment
import bookmarks.BookmarksFragment
import com.google.android.gms.common.SignInButton
import app.core.AppComponent
import com.google.gson.JsonObject
import com.lorlevex.news.MainApplication
import com.lorlevex.news.R
import com.lorlevex.news.db.PostDatabase
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.setting.ReportBugActivity
import com.lorlevex.news.features.setting.SettingPageActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.awaitMain
import stubs.backend.BackendServer
import stubs.host.PlayServicesSignIn
import stubs.host.PlayStoreUpdatesShadow

/** The account screens as the Member tab and the drawer open them, and the GDPR consent, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AccountScreensTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /**
     * Builds a new HomeActivity and selects the Member tab, so every test starts from a fresh
     * activity.
     */
    private fun memberTab(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        return home
    }

    /**
     * The cast fails if the Member tab's fragment is not a SettingsFragment.
     */
    private fun member(home: HomeActivity) = home.mAccountManagementFragment as SettingsFragment

    /**
     * nextStartedActivity removes the intent from the shadow's list, so each call builds the next
     * screen that from started, in order.
     */
    private fun <T : Activity> opened(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /** The active account (the newest active row of the accounts table, as the app reads it): "username logged_in anonymous". */
    private fun active(): String? {
        val db = ((RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        return db.query("select username, logged_in, anonymous from accounts where active = 1 order by id desc limit 1", null).use {
            if (it.moveToFirst()) "${it.getString(0)} ${it.getInt(1)} ${it.getInt(2)}" else null
        }
    }

    /** The next screen [from] started, as its class name. */
    private fun nextScreen(from: Activity): String? = shadowOf(from).nextStartedActivity?.component?.className

    /**
     * Walks the view tree depth first and collects the text of every TextView leaf, so a page's
     * text can be searched without knowing its layout.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    /**
     * Waits up to 5000 ms for any toast and returns null if none appears. An earlier toast in the
     * same test would satisfy it at once.
     */
    private fun toast(): String? { val done = awaitMain(5000) { ShadowToast.getTextOfLatestToast() != null }; return if (done) ShadowToast.getTextOfLatestToast() else null }

    private fun submit(login: LoginActivity, email: String, password: String): LoginActivity {
        login.usernameEditText.setText(email)
        login.passwordEditText.setText(password)
        login.findViewById<View>(R.id.btn_login).performClick()
        return login
    }

    /** Logs in through the Member tab's "Log in" button; returns the login screen. */
    private fun logIn(home: HomeActivity, email: String, password: String): LoginActivity {
        member(home).loginBtn.performClick()
        // The Member tab starts the login screen for a result, so its intent is read from
        // nextStartedActivityForResult, not from nextStartedActivity.
        return submit(Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get(), email, password)
    }

    @Test
    fun logInSavesTheAccountAndTheMemberTabShowsTheUser() {
        val home = memberTab()
        val login = logIn(home, "test@example.com", "wrong")
        // The wrong password must give this toast, and the login screen must stay open for another
        // try.
        assertEquals("Invalid email or password", toast())
        assertFalse(login.isFinishing)

        // another try on the same screen
        submit(login, "test@example.com", "secret123")
        // After a good login the screen finishes, and the active account becomes the user with
        // logged_in 1 and anonymous 0.
        assertTrue(awaitMain { login.isFinishing && active() == "test@example.com 1 0" })
        assertTrue(awaitMain { member(home).tvUserName.visibility == View.VISIBLE })
        assertTrue(member(home).tvUserName.text.contains("Test User"))
        assertEquals(View.GONE, member(home).loginBtn.visibility)
        // the account settings button, shown once logged in, opens the user's profile
        generateSequence { shadowOf(home).nextStartedActivity }.count()
        member(home).settingAccountBtn.performClick()
        assertEquals(UserProfileActivity::class.java.name, nextScreen(home))
    }

    @Test
    fun googleSignInLogsTheDeviceAccountInThroughTheStandIn() {
        // Installs the sign-in with this device account before any screen is built, so the login
        // screen finds it.
        PlayServicesSignIn.install(RuntimeEnvironment.getApplication(), "reader@gmail.example")
        val home = memberTab()
        member(home).loginBtn.performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        (login.findViewById<SignInButton>(R.id.sign_in_button).getChildAt(0)).performClick()
        // Play services' sign-in (the stand-in) answers the sign-in hub, which answers the login screen
        answerRequest(login)
        // The account's username is the device account's e-mail address.
        assertTrue(awaitMain { login.isFinishing && active() == "reader@gmail.example 1 0" })
        assertTrue(awaitMain { member(home).tvUserName.text.contains("reader") })
    }

    @Test
    fun signUpRegistersTheUserAtTheStandInAndSavesIt() {
        val home = memberTab()
        member(home).createAccountBtn.performClick()
        // Builds the sign-up screen from the intent the Member tab's create-account button
        // started.
        val signUp = opened(home, SignUpActivity::class.java)
        signUp.emailEditText.setText("new.reader@example.com")
        signUp.passwordEditText.setText("Reader2024pass")
        signUp.findViewById<View>(R.id.buttonSignUpSignIn).performClick()
        assertTrue(awaitMain { signUp.isFinishing && active() == "new.reader@example.com 1 0" })
        val credentials = JsonObject().apply { addProperty("email", "new.reader@example.com"); addProperty("password", "Reader2024pass") }
        // Logging in with the new credentials directly at the store must report "ok", so the
        // registration reached the server.
        assertEquals("ok", server.store().login(credentials).get("status").asString)
    }

    @Test
    fun forgottenAndChangedPasswordsReachTheStandIn() {
        val home = memberTab()
        member(home).loginBtn.performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get()
        login.findViewById<View>(R.id.link_forget).performClick()
        val forget = opened(login, ForgetPasswordActivity::class.java)
        forget.emailEditText.setText("test@example.com")
        forget.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(forget.getString(R.string.reset_password_email_send_title), toast())
        // The server's passwordResets log must hold an entry for the e-mail address that was
        // entered.
        assertTrue(server.store().log("passwordResets").any { it["email"] == "test@example.com" })

        // Clears the reset toast. Otherwise toast() below would return it right away instead of
        // waiting for the change-password toast.
        ShadowToast.reset()
        val login2 = logIn(home, "test@example.com", "secret123")
        assertTrue(awaitMain { login2.isFinishing && active() == "test@example.com 1 0" })
        member(home).requireView().findViewById<View>(R.id.change_password_button).performClick()
        val change = opened(home, ChangePasswordActivity::class.java)
        change.newPasswordEditText.setText("Changed2024pass")
        change.confirmPasswordEditText.setText("Changed2024pass")
        // The action button is only clicked once it has become visible.
        assertTrue(awaitMain { change.findViewById<View>(R.id.btn_action).visibility == View.VISIBLE })
        change.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(change.getString(R.string.change_password_success), toast())
        val credentials = JsonObject().apply { addProperty("email", "test@example.com"); addProperty("password", "Changed2024pass") }
        // The store now accepts the new password for this account.
        assertEquals("ok", server.store().login(credentials).get("status").asString)
        // Sets the account's password back to "secret123" in the store, which serves every test in
        // the class, so later logins with that password work.
        server.store().changePassword("secret123", "secret123", server.store().issueToken("10001"))
    }

    @Test
    fun logOutMakesTheAnonymousAccountActiveAgain() {
        val home = memberTab()
        val login = logIn(home, "test@example.com", "secret123")
        assertTrue(awaitMain { login.isFinishing && active() == "test@example.com 1 0" })
        member(home).requireView().findViewById<View>(R.id.tvLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A null username is printed as "null", so this means the anonymous row (logged_in 0,
        // anonymous 1) is active again.
        assertTrue(awaitMain { active() == "null 0 1" })
        assertTrue(awaitMain { member(home).loginBtn.visibility == View.VISIBLE })
    }

    @Test
    fun staticPagesLoadTheirPostFromTheStandIn() {
        val home = memberTab()
        // Each triple gives a Member tab row, the title its page must show and the start of that
        // page's text.
        for ((row, title, text) in listOf(Triple(R.id.tv_about_us, "About Us", "We report the news"), Triple(R.id.tv_privacy_policy, "Privacy Policy", "We keep only"),
                Triple(R.id.contact_us_text, "Contact Us", "Write to the newsroom"), Triple(R.id.term_of_services_text, "Terms of Services", "By using the app"),
                Triple(R.id.copyright_policy_text, "Copyright Policy", "Our articles, photos"))) {
            member(home).requireView().findViewById<View>(row).performClick()
            val page = opened(home, SettingPageActivity::class.java)
            assertEquals(title, page.findViewById<TextView>(R.id.article_title).text.toString())
            // the page's own text, from the stand-in
            assertTrue(title, awaitMain { texts(page.findViewById(R.id.list)).any { it.startsWith(text) } })
        }
    }

    @Test
    fun memberTabRowsOpenWhatTheirCasesOpen() {
        val home = memberTab()
        for ((row, tag) in listOf(R.id.saved_articles_layout to "SavedArticlesFragment", R.id.v_notification_view to "NotificationSettingFragment")) {
            member(home).requireView().findViewById<View>(row).performClick()
            awaitMain { true }
            val opened = home.supportFragmentManager.findFragmentByTag(tag)
            // The expected fragment type depends on the row: BookmarksFragment for saved articles,
            // NotificationsFragment for notification settings.
            assertTrue(tag, if (row == R.id.saved_articles_layout) opened is BookmarksFragment else opened is NotificationsFragment)
            // Returns to the Member tab before the next row is clicked.
            home.supportFragmentManager.popBackStackImmediate()
        }
        member(home).requireView().findViewById<View>(R.id.imageView_Support).performClick()
        assertEquals(ReportBugActivity::class.java.name, nextScreen(home))
        member(home).requireView().findViewById<View>(R.id.favorite_arrow_btn).performClick()
        assertEquals("market://details?id=com.lorlevex.news", shadowOf(home).nextStartedActivity.dataString)
        member(home).requireView().findViewById<View>(R.id.delete_account_text).performClick()
        // The delete-account row must only show a warning dialog with this message.
        assertEquals(home.getString(R.string.settings_warn_delete_account_message),
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun autoplayAndDarkModeRowsStoreShowAndApplyTheChoice() {
        val member = member(memberTab())
        member.requireView().findViewById<View>(R.id.tv_account_management).performClick()
        var choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Picking position 1 stores 2 under pref_playback_in_feed_videos, where 3 is only the
        // default used if the key is missing. The label then reads wifi_only_auto_play.
        choice.performItemClick(choice, 1, 1)
        assertEquals(2, member.prefs.prefs.getInt("pref_playback_in_feed_videos", 3))
        assertEquals(2, member.videoListConfig.currentInFeedVideoMode())
        assertEquals(member.getString(R.string.wifi_only_auto_play), member.tvAutoPlayValue.text.toString())

        member.requireView().findViewById<View>(R.id.fragment_settings_download_title).performClick()
        choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choice.performItemClick(choice, 1, 1)
        // Picking position 1 in the dark-mode list stores MODE_NIGHT_YES under "theme" and applies
        // it globally.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, member.prefs.prefs.getInt("theme", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(member.getString(R.string.ddl_dark), member.tvDarkModeString.text.toString())
        // AppCompatDelegate's default night mode is static for the process, so it is reset here to
        // keep the choice from reaching other tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun theVersionAnswerLeadsToTheConsentDialogAndAgreeingIsStored() {
        // the Play Store offers a newer version, whose answer from the backend asks for consent (update option 3)
        server.store().setAppVersion(1005080, 3)
        // The version offered by the Play Store is the same one the store answers with option 3.
        PlayStoreUpdatesShadow.updates(RuntimeEnvironment.getApplication()).setUpdateAvailable(1005080)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The dialog appears only after the version answer arrives, so the test waits for it to be
        // showing.
        assertTrue(awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(home.getString(R.string.agree_gdpr), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Agreeing to the first dialog must show a second dialog, a different instance, which
        // holds the agree view.
        assertTrue(awaitMain { ShadowDialog.getLatestDialog() !== alert && ShadowDialog.getLatestDialog().isShowing })
        val consent = ShadowDialog.getLatestDialog()
        consent.findViewById<View>(R.id.agree).performClick()
        assertTrue(awaitMain { !consent.isShowing })
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = home.getSharedPreferences("EETNewsAppPrefs", 0)
        assertFalse(prefs.getBoolean("pref_show_gdpr_dialog", true))
        // The guid saved in preferences must be the user of the only entry in the server's
        // consentLog.
        assertEquals(prefs.getString("pref_gdpr_guid", null), server.store().log("consentLog").single()["user"])
    }

    @Test
    fun reportBugThemeSettingsAndUserProfileOpen() {
        val home = memberTab()
        member(home).requireView().findViewById<View>(R.id.report_bug_button).performClick()
        val report = opened(home, ReportBugActivity::class.java)
        assertFalse(report.isFinishing)
        // Send zips the app's log folder and hands it to an e-mail chooser
        report.findViewById<View>(R.id.btnSend).performClick()
        var chooser: android.content.Intent? = null
        // Started activities are taken from the shadow one at a time until the chooser is found.
        // Any activity before it is dropped from the list.
        assertTrue(awaitMain { generateSequence { shadowOf(report).nextStartedActivity }.firstOrNull { it.action == android.content.Intent.ACTION_CHOOSER }?.also { chooser = it } != null })
        val mail = chooser!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SEND, mail.action)
        // The shared stream's URI must end with "/logs.zip".
        assertTrue(mail.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM).toString().endsWith("/logs.zip"))

        // the drawer's settings item, then the theme row's choice "light"
        home.findViewById<View>(R.id.iv_share).performClick()
        awaitMain { true }
        // The fragment under the tag "HomeSettingsFragment" must be a ThemeSettingsFragment, or
        // the cast fails.
        val settings = home.supportFragmentManager.findFragmentByTag("HomeSettingsFragment") as ThemeSettingsFragment
        settings.requireView().findViewById<View>(R.id.tv_theme).performClick()
        val choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choice.performItemClick(choice, 0, 0)
        awaitMain { true }
        // Position 0, "light", stores 1 under "theme", which is AppCompatDelegate.MODE_NIGHT_NO's
        // value, and applies that mode.
        assertEquals(1, settings.prefs.prefs.getInt("theme", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(settings.getString(R.string.theme_option_light), settings.themeText.text.toString())

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        // A UserProfileActivity built without an intent hosts a SettingsFragment in its container,
        // and with no login in this test its login button must be visible.
        val hosted = profile.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
        assertEquals(View.VISIBLE, hosted.loginBtn.visibility)
    }
}
