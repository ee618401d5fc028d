package com.lorlevex.news.features.login

import start.stopStandIn
import start.startStandIn
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import app.account.SettingsFragment
import app.account2.ThemeSettingsFragment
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

/** The account screens as the Member tab and the drawer open them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AccountScreensTest {
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    private fun memberTab(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.mBottomNavigationView.selectedItemId = R.id.navigation_member
        awaitMain { true }
        return home
    }

    private fun member(home: HomeActivity) = home.mAccountManagementFragment as SettingsFragment

    private fun <T : Activity> opened(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /** The active account (the newest active row of the accounts table, as the app reads it): "username logged_in anonymous". */
    private fun active(): String? {
        val db = ((RuntimeEnvironment.getApplication() as MainApplication).generatedComponent() as AppComponent).postDatabaseProvider.get() as PostDatabase
        return db.query("select username, logged_in, anonymous from accounts where active = 1 order by id desc limit 1", null).use {
            if (it.moveToFirst()) "${it.getString(0)} ${it.getInt(1)} ${it.getInt(2)}" else null
        }
    }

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
        return submit(Robolectric.buildActivity(LoginActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get(), email, password)
    }

    @Test
    fun logInSavesTheAccountAndTheMemberTabShowsTheUser() {
        val home = memberTab()
        val login = logIn(home, "test@example.com", "wrong")
        assertEquals("Invalid email or password", toast())
        assertFalse(login.isFinishing)

        // another try on the same screen
        submit(login, "test@example.com", "secret123")
        assertTrue(awaitMain { login.isFinishing && active() == "test@example.com 1 0" })
        assertTrue(awaitMain { member(home).tvUserName.visibility == View.VISIBLE })
        assertTrue(member(home).tvUserName.text.contains("Test User"))
        assertEquals(View.GONE, member(home).loginBtn.visibility)
    }

    @Test
    fun signUpRegistersTheUserAtTheStandInAndSavesIt() {
        val home = memberTab()
        member(home).createAccountBtn.performClick()
        val signUp = opened(home, SignUpActivity::class.java)
        signUp.emailEditText.setText("new.reader@example.com")
        signUp.passwordEditText.setText("Reader2024pass")
        signUp.findViewById<View>(R.id.buttonSignUpSignIn).performClick()
        assertTrue(awaitMain { signUp.isFinishing && active() == "new.reader@example.com 1 0" })
        val credentials = JsonObject().apply { addProperty("email", "new.reader@example.com"); addProperty("password", "Reader2024pass") }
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
        assertTrue(server.store().log("passwordResets").any { it["email"] == "test@example.com" })

        ShadowToast.reset()
        val login2 = logIn(home, "test@example.com", "secret123")
        assertTrue(awaitMain { login2.isFinishing && active() == "test@example.com 1 0" })
        member(home).requireView().findViewById<View>(R.id.change_password_button).performClick()
        val change = opened(home, ChangePasswordActivity::class.java)
        change.newPasswordEditText.setText("Changed2024pass")
        change.confirmPasswordEditText.setText("Changed2024pass")
        assertTrue(awaitMain { change.findViewById<View>(R.id.btn_action).visibility == View.VISIBLE })
        change.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(change.getString(R.string.change_password_success), toast())
        val credentials = JsonObject().apply { addProperty("email", "test@example.com"); addProperty("password", "Changed2024pass") }
        assertEquals("ok", server.store().login(credentials).get("status").asString)
        server.store().changePassword("secret123", "secret123", server.store().issueToken("10001"))
    }

    @Test
    fun logOutMakesTheAnonymousAccountActiveAgain() {
        val home = memberTab()
        val login = logIn(home, "test@example.com", "secret123")
        assertTrue(awaitMain { login.isFinishing && active() == "test@example.com 1 0" })
        member(home).requireView().findViewById<View>(R.id.tvLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(awaitMain { active() == "null 0 1" })
        assertTrue(awaitMain { member(home).loginBtn.visibility == View.VISIBLE })
    }

    @Test
    fun staticPagesLoadTheirPostFromTheStandIn() {
        val home = memberTab()
        for ((row, title) in listOf(R.id.tv_about_us to "About Us", R.id.tv_privacy_policy to "Privacy Policy")) {
            member(home).requireView().findViewById<View>(row).performClick()
            val page = opened(home, SettingPageActivity::class.java)
            assertEquals(title, page.findViewById<TextView>(R.id.article_title).text.toString())
            // the spacer row and the page's content rows
            assertTrue(awaitMain { (page.findViewById<RecyclerView>(R.id.list).adapter?.itemCount ?: 0) > 1 })
        }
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
        assertTrue(awaitMain { generateSequence { shadowOf(report).nextStartedActivity }.firstOrNull { it.action == android.content.Intent.ACTION_CHOOSER }?.also { chooser = it } != null })
        val mail = chooser!!.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(android.content.Intent.ACTION_SEND, mail.action)
        assertTrue(mail.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM).toString().endsWith("/logs.zip"))

        // the drawer's settings item, then the theme row's choice "light"
        home.findViewById<View>(R.id.iv_share).performClick()
        awaitMain { true }
        val settings = home.supportFragmentManager.findFragmentByTag("HomeSettingsFragment") as ThemeSettingsFragment
        settings.requireView().findViewById<View>(R.id.tv_theme).performClick()
        val choice = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        choice.performItemClick(choice, 0, 0)
        awaitMain { true }
        assertEquals(1, settings.prefs.prefs.getInt("theme", -1))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(settings.getString(R.string.theme_option_light), settings.themeText.text.toString())

        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        val hosted = profile.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
        assertEquals(View.VISIBLE, hosted.loginBtn.visibility)
    }
}
