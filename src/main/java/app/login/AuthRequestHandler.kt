package app.login

import app.account3.CommentStateHolder as ChangePasswordResponseSource
import app.auth.LoginCallback
import app.account3.UiStateHolder as LoginResponseSource
import app.account3.PostStateHolder as ResetPasswordResponseSource
import app.account3.SignUpCallback
import app.account3.LikeStateHolder as SignUpResponseSource
import app.handlers.ResultCallback
import app.relay.ResponseRelay
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.SignUpRequest

// Sends the request for the given input and returns a holder for the matching response live data
class AuthRequestHandler(@JvmField val viewModel: SignUpViewModel, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Null input returns null and sends no request.
                val loginCredentials = value as LoginCredentials? ?: return null
                val repository = viewModel.repository
                // The call is enqueued asynchronously; the holder returned below only points at
                // repository live data and does not wait for this response.
                repository.accountService.login("www.newsportal.example", LoginRequest(
                    "login",
                    "false",
                    "",
                    loginCredentials.username,
                    loginCredentials.password,
                    "true",
                    ""))
                    .enqueue(LoginCallback(repository))
                val loginResult = LoginResponseSource()
                val postsLiveData = repository.postsLiveData
                // The holder keeps the postsLiveData instance read now, so if the repository field
                // is replaced later, this holder does not see the new one.
                loginResult.liveData = postsLiveData
                return loginResult
            }
            1 -> {
                val signUpInput = value as SignUpInput? ?: return null
                val repository2 = viewModel.repository
                // SignUpRequest is positional: username goes third and password seventh, and that
                // order must match its constructor.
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
                val topPostsLiveData = SignUpResponseSource()
                val postsLiveData2 = repository2.topPostsLiveData
                topPostsLiveData.liveData = postsLiveData2
                return topPostsLiveData
            }
            2 -> {
                val resetPasswordRequest = value as ResetPasswordRequest? ?: return null
                val repository3 = viewModel.repository
                // Unlike login and signUp, the email comes before the host string here.
                repository3.passwordService.resetPassword(resetPasswordRequest.email, "www.newsportal.example")
                    .enqueue(ResultCallback(repository3, 6))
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
                val changeResult = ChangePasswordResponseSource()
                // Reset returns a holder over programsLiveData and change password one over
                // channelsLiveData, each taken at call time.
                val postsLiveData4 = repository4.channelsLiveData
                changeResult.liveData = postsLiveData4
                return changeResult
            }
        }
    }
}
