/*
 * Renders change-password progress on ChangePasswordActivity. The form state can show the loading
 * bar and per-field errors. The server answer hides the loading bar and shows either a success
 * message with cleared fields or a failure message.
 */
package app.login

import android.view.View
import common.Messages as QueryPlaceholders
import com.lorlevex.news.R
import com.lorlevex.news.features.login.ChangePasswordActivity
import com.lorlevex.news.server.response.ChangePasswordResponse

// kind 0 renders the form state, any other kind renders the server response
class ChangePasswordResultHandler(@JvmField val activity: ChangePasswordActivity, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val activity = activity
                val state = value as ChangePasswordUiState? ?: return
                // The loading bar is only ever made visible here. Errors are set only when
                // present, so an earlier error stays shown if a later state has none.
                if (state.isLoading) {
                    activity.loadingProgressBar.visibility = View.VISIBLE
                }
                val passwordError = state.passwordError
                if (passwordError != null) {
                    activity.newPasswordEditText.error = activity.getString(passwordError)
                }
                val confirmError = state.confirmError
                if (confirmError != null) {
                    activity.confirmPasswordEditText.error = activity.getString(confirmError)
                }
                return
            }
            else -> {
                val activity = activity
                val changePasswordResponse = value as ChangePasswordResponse?
                activity.loadingProgressBar.visibility = View.GONE
                if (changePasswordResponse != null) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(changePasswordResponse.status, "ok")) {
                        QueryPlaceholders.showMessage(activity, activity.getString(R.string.change_password_success))
                        activity.newPasswordEditText.setText("")
                        activity.confirmPasswordEditText.setText("")
                    } else {
                        val error = changePasswordResponse.error
                        // A missing or empty server error falls back to the generic failure
                        // string; otherwise the server's own text is shown.
                        if (error == null || error.length <= 0) {
                            QueryPlaceholders.showMessage(activity, activity.getString(R.string.change_password_fail))
                        } else {
                            QueryPlaceholders.showMessage(activity, error)
                        }
                    }
                }
                return
            }
        }
    }
}
