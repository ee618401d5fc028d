/*
 * Forwards taps on the sign-up screen to SignUpActivity, choosing the action by the kind fixed at
 * construction. Kind 0 tells the two buttons apart by view id, kind 1 starts Google sign-in, and
 * any other kind closes the screen.
 */
package app.login

import android.content.Intent
import android.view.View
import com.lorlevex.news.R
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

class SignUpClickListener(
    private val activity: SignUpActivity,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                // Kind 0 needs a non-null view; a null view throws here.
                val id = view!!.id
                if (id == R.id.buttonSignUpSignIn) {
                    activity.submitSignUp()
                } else if (id == R.id.textViewAlreadyAMember) {
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
                    // Finishing removes sign-up from the back stack, so Back from the login screen
                    // does not return here.
                    activity.finish()
                }
            }
            1 -> {
                val signInIntent: Intent = activity.googleSignInClient.signInIntent
                // The result comes back to the activity under request code 1000, which its result
                // handling must match.
                activity.startActivityForResult(signInIntent, 1000)
            }
            else -> {
                activity.finish()
            }
        }
    }

}

/** The keyboard's Done on the password field submits the sign-up form. */
class PasswordEditorActionListener(private val activity: SignUpActivity, private val kind: Int) : TextView.OnEditorActionListener {
    /**
     * Returning false leaves the action unconsumed, so the system's own Done handling still runs
     * after the submit.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.submitSignUp()
        }
        return false
    }
}
