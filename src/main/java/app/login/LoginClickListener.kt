/*
 * Click and keyboard handlers for the login screen. With kind 0, the click listener routes by view
 * id to login, to the forget-password or sign-up screen, or to Google sign-in. Any other kind just
 * finishes the activity. The editor listener starts a login on Done.
 */
package app.login

import android.content.Intent
import android.view.View
import com.lorlevex.news.R
import com.lorlevex.news.features.login.ForgetPasswordActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class LoginClickListener(@JvmField val activity: LoginActivity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = activity
                // Clicks on views with other ids are ignored.
                when (view.id) {
                    R.id.btn_login -> activity.attemptLogin()
                    R.id.link_forget -> {
                        // Moving to forget-password or sign-up finishes the login activity, so
                        // Back does not return to it.
                        activity.startActivity(Intent(activity, ForgetPasswordActivity::class.java))
                        activity.finish()
                    }
                    R.id.link_signup -> {
                        activity.startActivity(Intent(activity, SignUpActivity::class.java))
                        activity.finish()
                    }
                    R.id.sign_in_button -> {
                        val intent: Intent = activity.googleSignInClient.signInIntent
                        // The sign-in result comes back to the activity's onActivityResult under
                        // request code 1000.
                        activity.startActivityForResult(intent, 1000)
                    }
                }
                return
            }
            else -> {
                val activity = activity
                activity.finish()
                return
            }
        }
    }
}

/** The keyboard's Done on the password field tries to log in. */
class LoginEditorActionListener(private val activity: LoginActivity, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.attemptLogin()
        }
        // Returning false leaves the action unconsumed.
        return false
    }
}
