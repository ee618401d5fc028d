/*
 * Logs in through the repository's account service and turns the HTTP outcome into an ApiResult:
 * Success with the response payload, or Error carrying the error body text, nothing, or the thrown
 * exception.
 */
package app.account

import app.remote.ApiResult
import app.remote.Error
import app.remote.Success
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.YmkLoginResponse

suspend fun AuthRepositoryImpl.loginSuspend(request: LoginRequest): ApiResult<YmkLoginResponse.YmkLoginResponseData> {
    try {
        val response =
            authApi.loginSuspend(
                "www.news.example",
                request,
            )
        // A non-2xx response reads the whole error body as text; a missing error body gives a
        // Throwable with a null message.
        if (!response.isSuccessful) {
            val errorBody =
                response
                    .errorBody()
                    ?.charStream()
                    ?.readText()
            return Error(Throwable(errorBody))
        }
        val data = response.body()
        if (data != null) {
            val payload = data.data
            if (payload != null) {
                return Success(payload)
            }
        }
        // Both a missing body and a body whose data is null end up here as Error(null).
        return Error(null)
    } catch (exception: Exception) {
        // The cause is preferred, so a wrapped failure reports its underlying error.
        return Error(exception.cause ?: exception)
    }
}
