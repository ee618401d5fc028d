/*
 * Turns the outcome of a login-response API call into a value set on the view model's
 * signUpResult. HTTP success sets the parsed body, an error status sets a response parsed from the
 * error body, and a failed call sets a response built from "networkerror".
 */
package app.login

import retrofit2.Call as ApiCall
import retrofit2.Callback as ApiCallback
import retrofit2.Response as ApiResponse
import com.squareup.moshi.Moshi
import com.lorlevex.news.server.response.YmkLoginResponse

class LoginResponseCallback(
    private val viewModel: SignUpViewModel
) : ApiCallback<YmkLoginResponse> {

    override fun onResponse(call: ApiCall<YmkLoginResponse>, response: ApiResponse<YmkLoginResponse>) {
        // Checks the raw HTTP status, so any 2xx code sets the body as is, which may be null.
        if (response.raw().isSuccessful) {
            viewModel.signUpResult.value = response.body()
        } else {
            // With no error body nothing is posted. A body that is not valid login JSON falls back
            // to YmkLoginResponse.FAILED_RESPONSE instead of throwing.
            response.errorBody()?.use {
                val errorData = it.string()
                val errorResponse = try {
                    // A new Moshi instance and adapter are built for every error response.
                    Moshi.Builder().build()
                        .adapter<YmkLoginResponse>(
                            YmkLoginResponse::class.java
                        )
                        .fromJson(errorData)
                } catch (e: Exception) {
                    null
                }
                (errorResponse ?: YmkLoginResponse.FAILED_RESPONSE).also { loginResponse ->
                    viewModel.signUpResult.value = loginResponse
                }
            }
        }
    }

    /**
     * Runs when no usable response came back, so the screen still gets a result to react to.
     */
    override fun onFailure(call: ApiCall<YmkLoginResponse>, t: Throwable) {
        YmkLoginResponse(
            "networkerror",
        ).also { errorResponse ->
            viewModel.signUpResult.value = errorResponse
        }
    }

}
