/*
 * Observers that render login progress and results on LoginActivity. Form states may show the
 * loading bar and field errors. Login answers go to handleLoginResponse. The closing kind reports
 * success to the caller before finishing.
 */
package app.login

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.server.response.YmkLoginResponse

// kind 0 renders the form state, 1 and 2 handle login responses, any other kind closes with RESULT_OK
class LoginResultHandler(@JvmField val activity: LoginActivity, @JvmField val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as LoginUiState?
                if (state == null) return
                // The loading bar is only ever shown here; it is never hidden by this branch.
                if (state.isLoading) {
                    activity.loadingProgressBar.visibility = View.VISIBLE
                }
                val usernameError = state.usernameError
                // Field errors are set only when present, so an earlier error remains until
                // something else clears it.
                if (usernameError != null) {
                    activity.usernameEditText.error = activity.getString(usernameError)
                }
                val passwordError = state.passwordError
                if (passwordError != null) {
                    activity.passwordEditText.error = activity.getString(passwordError)
                }
                return
            }
            1 -> {
                val activity = activity
                val ymkLoginResponse = value as YmkLoginResponse?
                activity.handleLoginResponse(ymkLoginResponse)
                val loginViewModel = activity.loginViewModel
                MutableLiveData<Any?>()
                // Fresh live data replaces emailError and the repository's postsLiveData. Code
                // that reads these fields afterwards gets empty live data rather than the answer
                // just handled.
                loginViewModel.emailError = MutableLiveData<Any?>()
                loginViewModel.repository.postsLiveData = MutableLiveData<Any>()
                return
            }
            2 -> {
                val activity = activity
                val ymkLoginResponse2 = value as YmkLoginResponse?
                activity.handleLoginResponse(ymkLoginResponse2)
                return
            }
            else -> {
                val activity = activity
                // -1 is Activity.RESULT_OK, so the caller sees a successful result.
                activity.setResult(-1)
                activity.finish()
                return
            }
        }
    }
}
