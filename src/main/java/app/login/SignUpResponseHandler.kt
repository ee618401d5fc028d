/*
 * Callback for the sign-up screen that reads each emitted value according to its kind. Kind 0
 * shows form validation state, kind 1 handles a sign-up response, and any other kind handles a
 * login response. On an "ok" status, both response paths save the account through the account
 * repository, record a Signup_Success event and close the activity. Otherwise they show the
 * server's error text or a generic retry message. The sign-up path also swaps in fresh LiveData
 * objects on the view model once it is done.
 */
package app.login

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import common.Messages as QueryPlaceholders
import com.lorlevex.news.R
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.server.response.YmkLoginResponse
import com.lorlevex.news.server.response.YmkSignUpResponse
import kotlinx.coroutines.launch
import app.account3.loginAccountSaver
import app.account3.signUpAccountSaver

class SignUpResponseHandler(
    private val activity: SignUpActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val activity = activity
        when(kind) {
            0 -> {
                // A null value is allowed, but a value of any other type throws
                // ClassCastException.
                data as SignUpFormErrorState?
                if (data != null) {
                    // The spinner is only shown here; it is hidden again in the response branches.
                    if (data.isLoading) {
                        activity.loadingProgressBar.visibility = View.VISIBLE
                    }
                    // The error fields hold string resource ids, so getString turns them into
                    // display text.
                    data.emailError?.let {
                        activity.emailEditText.error = activity.getString(it)
                    }
                    data.passwordError?.let {
                        activity.passwordEditText.error = activity.getString(it)
                    }

                }
            }
            1 -> {
                val signUpResult = data as YmkSignUpResponse?
                activity.loadingProgressBar.visibility = View.GONE
                // A null response is treated as a failure, and the spinner stays hidden.
                if (signUpResult != null) {
                    if ("ok" == signUpResult.status) {
                        val viewModel = activity.signUpViewModel
                        // The save runs in the repository's externalScope. If viewModelScope is
                        // cancelled, only the join stops, not the save itself.
                        viewModel.viewModelScope.launch {
                            viewModel.accountRepository.externalScope.launch {
                                viewModel.accountRepository.signUpAccountSaver(signUpResult)
                            }.join()
                        }
                        // The activity closes right after the save is launched, without waiting
                        // for it to finish.
                        activity.myEvent.trackEvent("Signup_Success")
                        activity.finish()
                    } else {
                        val error = signUpResult.error
                        // An empty error string is treated the same as a missing one and falls
                        // back to the generic message.
                        if (error != null && error.length > 0) {
                            QueryPlaceholders.showMessage(activity, error)
                        } else {
                            QueryPlaceholders.showMessage(
                                activity,
                                activity.getString(R.string.failed_try_again)
                            )
                        }
                    }
                } else {
                    QueryPlaceholders.showMessage(
                        activity,
                        activity.getString(R.string.failed_try_again)
                    )
                }
                // This runs on every sign-up outcome, success or failure.
                val viewModel = activity.signUpViewModel
                MutableLiveData<YmkSignUpResponse>()
                // Replaces passwordError and the repository's topPostsLiveData. Observers still
                // attached to the old instances are not moved to the new ones.
                viewModel.passwordError = MutableLiveData()
                viewModel.repository.topPostsLiveData = MutableLiveData()
            }
            else -> {
                // Same flow as kind 1, but the account is saved with loginAccountSaver and no
                // LiveData fields are replaced afterward.
                val signUpResult = data as YmkLoginResponse?
                activity.loadingProgressBar.visibility = View.GONE
                if (signUpResult != null) {
                    if ("ok" == signUpResult.status) {
                        val viewModel = activity.signUpViewModel
                        viewModel.viewModelScope.launch {
                            viewModel.accountRepository.externalScope.launch {
                                viewModel.accountRepository.loginAccountSaver(signUpResult)
                            }.join()
                        }
                        // The login-response path records the same Signup_Success event name as
                        // the sign-up path.
                        activity.myEvent.trackEvent("Signup_Success")
                        activity.finish()
                    } else {
                        val error = signUpResult.error
                        if (error != null && error.length > 0) {
                            QueryPlaceholders.showMessage(activity, error)
                        } else {
                            QueryPlaceholders.showMessage(
                                activity,
                                activity.getString(R.string.failed_try_again)
                            )
                        }
                    }
                } else {
                    QueryPlaceholders.showMessage(
                        activity,
                        activity.getString(R.string.failed_try_again)
                    )
                }
            }
        }

    }

}
