/*
 * Renders the forget-password screen and lets the keyboard submit both password forms.
 * ForgetPasswordResultHandler shows loading and the email error from the form state, or reacts to
 * the reset answer. EditorActionHandler is shared by the change-password and forget-password
 * activities and picks the submit method by kind.
 */
package app.login

import android.view.View
import common.Messages as QueryPlaceholders
import com.lorlevex.news.R
import com.lorlevex.news.features.login.ForgetPasswordActivity
import com.lorlevex.news.server.response.ResetPasswordResponse
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.lorlevex.news.features.login.ChangePasswordActivity

// kind 0 renders the form state, any other kind renders the server response
class ForgetPasswordResultHandler(@JvmField val activity: ForgetPasswordActivity, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val activity = activity
                // This screen reuses LoginUiState, so the email field's error comes from
                // usernameError.
                val state = value as LoginUiState? ?: return
                if (state.isLoading) {
                    activity.loadingProgressBar.visibility = View.VISIBLE
                }
                val emailError = state.usernameError
                if (emailError != null) {
                    activity.emailEditText.error = activity.getString(emailError)
                }
                return
            }
            else -> {
                val activity = activity
                val resetPasswordResponse = value as ResetPasswordResponse?
                activity.loadingProgressBar.visibility = View.GONE
                if (resetPasswordResponse != null) {
                    // On success, only the email field is cleared.
                    if ("ok" == resetPasswordResponse.status) {
                        QueryPlaceholders.showMessage(activity, activity.getString(R.string.reset_password_email_send_title))
                        activity.emailEditText.setText("")
                    } else {
                        val error = resetPasswordResponse.error
                        if (error == null || error.length <= 0) {
                            QueryPlaceholders.showMessage(activity, activity.getString(R.string.login_fail, resetPasswordResponse.error))
                        } else {
                            val error2 = resetPasswordResponse.error
                            // An error containing the exact, case-sensitive phrase for an unknown
                            // email is shown as the localized no-user message. Any other error is
                            // formatted into the login_fail string.
                            if (error2 != null && error2.contains("no user with email", ignoreCase = false)) {
                                val noUserFound = activity.getString(R.string.no_user_found)
                                QueryPlaceholders.showMessage(activity, noUserFound)
                            } else {
                                QueryPlaceholders.showMessage(activity, activity.getString(R.string.login_fail, resetPasswordResponse.error))
                            }
                        }
                    }
                }
                return
            }
        }
    }
}

/** The keyboard's Done submits the form: kind 0 the new password, kind 1 the reset request. */
class EditorActionHandler(private val activity: Any, private val kind: Int) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only IME_ACTION_DONE submits; other editor actions do nothing.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            when (kind) {
                0 -> (activity as ChangePasswordActivity).submitNewPassword()
                else -> (activity as ForgetPasswordActivity).requestPasswordReset()
            }
        }
        // Returning false leaves the action unconsumed, so the system can still apply its default
        // handling.
        return false
    }
}
