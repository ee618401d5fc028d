/*
 * Turns a form input into an account request plus a holder for the live data that will carry the
 * answer. invoke chooses the request by kind and sends it asynchronously through the repository's
 * services. It returns at once with a holder pointing at the repository live data that the
 * request's callback later fills. LoginCallback, ResultCallback and ResponseRelay post the
 * response body on success, or an error-status response on failure.
 */
package app.login

import app.account3.CommentStateHolder as ChangePasswordResponseSource
import app.account3.UiStateHolder as LoginResponseSource
import app.account3.PostStateHolder as ResetPasswordResponseSource
import app.account3.SignUpCallback
import app.account3.LikeStateHolder as SignUpResponseSource
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.SignUpRequest
import app.account3.PostRepository
import com.lorlevex.news.server.response.YmkLoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lorlevex.news.server.response.ResetPasswordResponse
import com.lorlevex.news.server.response.ChangePasswordResponse

// Sends the request for the given input and returns a holder for the matching response live data
class AuthRequestHandler(@JvmField val viewModel: SignUpViewModel, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // A null input returns null and sends nothing; an input of another type fails the
                // cast.
                val loginCredentials = value as LoginCredentials? ?: return null
                val repository = viewModel.repository
                repository.accountService.login("www.newsportal.example", LoginRequest(
                    "login",
                    "false",
                    "",
                    loginCredentials.username,
                    loginCredentials.password,
                    "true",
                    ""))
                    .enqueue(LoginCallback(repository))
                // enqueue does not wait, so the holder is returned before the answer arrives. Its
                // observers see the answer only once LoginCallback sets postsLiveData.
                val loginResult = LoginResponseSource()
                val postsLiveData = repository.postsLiveData
                loginResult.liveData = postsLiveData
                return loginResult
            }
            1 -> {
                val signUpInput = value as SignUpInput? ?: return null
                val repository2 = viewModel.repository
                // Sign-up reuses the same accountService, with SignUpCallback built on the same
                // repository.
                repository2.accountService.signUp("www.newsportal.example", SignUpRequest(
                    "signup",
                    "false",
                    signUpInput.email,
                    "",
                    "",
                    "",
                    signUpInput.password,
                    "",
                    "true"))
                    .enqueue(SignUpCallback(repository2))
                // The sign-up holder is wired to topPostsLiveData rather than postsLiveData.
                val topPostsLiveData = SignUpResponseSource()
                val postsLiveData2 = repository2.topPostsLiveData
                topPostsLiveData.liveData = postsLiveData2
                return topPostsLiveData
            }
            2 -> {
                val resetPasswordRequest = value as ResetPasswordRequest? ?: return null
                val repository3 = viewModel.repository
                repository3.passwordService.resetPassword(resetPasswordRequest.email, "www.newsportal.example")
                    .enqueue(ResultCallback(repository3, 6))
                // Reset answers are read from programsLiveData, the field ResultCallback writes.
                val resetResult = ResetPasswordResponseSource()
                val postsLiveData3 = repository3.programsLiveData
                resetResult.liveData = postsLiveData3
                return resetResult
            }
            else -> {
                val changePasswordRequest = value as ChangePasswordRequest? ?: return null
                val repository4 = viewModel.repository
                repository4.accountService.changePassword(
                    changePasswordRequest.newPassword,
                    changePasswordRequest.newPassword,
                    changePasswordRequest.token
                ).enqueue(ResponseRelay(repository4, 4))
                // Change-password answers are read from channelsLiveData, the field ResponseRelay
                // writes.
                val changeResult = ChangePasswordResponseSource()
                val postsLiveData4 = repository4.channelsLiveData
                changeResult.liveData = postsLiveData4
                return changeResult
            }
        }
    }
}

/** Posts the login answer (AuthRequestHandler kind 0) into the repository's postsLiveData. */
class LoginCallback(private val repository: PostRepository) : Callback<YmkLoginResponse> {
    override fun onResponse(call: Call<YmkLoginResponse>, response: Response<YmkLoginResponse>) {
        // Retrofit gives a null body for a non-success HTTP status, so observers can receive null
        // here. setValue must run on the main thread, where Retrofit's Android callbacks run
        // unless another executor is configured.
        repository.postsLiveData.setValue(response.body())
    }

    override fun onFailure(call: Call<YmkLoginResponse>, t: Throwable) {
        // Network or conversion failures become a response with status error, so observers still
        // get a value to react to.
        repository.postsLiveData.setValue(YmkLoginResponse("error"))
    }
}

/** Kind 6: posts the password-reset answer into the repository's programsLiveData. */
class ResultCallback(private val repository: PostRepository, private val kind: Int) : Callback<ResetPasswordResponse> {
    override fun onResponse(call: Call<ResetPasswordResponse>, response: Response<ResetPasswordResponse>) {
        // A non-success HTTP status posts a null body.
        repository.programsLiveData.setValue(response.body())
    }

    override fun onFailure(call: Call<ResetPasswordResponse>, t: Throwable) {
        // Failures are turned into a reset response whose status is error.
        repository.programsLiveData.setValue(ResetPasswordResponse("error"))
    }
}

/** Kind 4: posts the change-password answer into the repository's channelsLiveData. */
class ResponseRelay(private val repository: PostRepository, private val kind: Int) : Callback<ChangePasswordResponse> {
    override fun onResponse(call: Call<ChangePasswordResponse>, response: Response<ChangePasswordResponse>) {
        // A non-success HTTP status posts a null body.
        repository.channelsLiveData.setValue(response.body())
    }

    override fun onFailure(call: Call<ChangePasswordResponse>, t: Throwable) {
        // Failures are turned into a change-password response whose status is error.
        repository.channelsLiveData.setValue(ChangePasswordResponse(status = "error"))
    }
}
