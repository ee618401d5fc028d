/*
 * Declares the Retrofit endpoints for account sign-up, login, password change and Google sign-in.
 * The methods that return Call send nothing until the caller executes or enqueues them.
 * loginSuspend runs inside a coroutine and returns the raw Response.
 */
package app.remote

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import com.lorlevex.news.server.response.ChangePasswordResponse
import com.lorlevex.news.server.response.LoginRequest
import com.lorlevex.news.server.response.SignUpRequest
import com.lorlevex.news.server.response.YmkLoginResponse
import com.lorlevex.news.server.response.YmkSignUpResponse
import retrofit2.Call
import retrofit2.Response

interface AccountService {

    /**
     * The converter registered with Retrofit serializes the request object into the JSON body, and
     * the site goes in the query string.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("registration")
    fun signUp(
        @Query("site") site: String,
        @Body request: SignUpRequest
    ): Call<YmkSignUpResponse>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    fun login(
        @Query("site") site: String,
        @Body request: LoginRequest
    ): Call<YmkLoginResponse>

    /**
     * The passwords go in the form body, not the URL, so proxies and server logs don't record them.
     */
    @FormUrlEncoded
    @POST("changepassword")
    fun changePassword(
        @Field("password") password: String,
        @Field("confirmpassword") confirmPassword: String,
        @Query("token") userToken: String?
    ): Call<ChangePasswordResponse>

    /**
     * Uses the same endpoint as login. A non-2xx reply comes back as an unsuccessful Response, not
     * an exception, but a network failure still throws.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login")
    suspend fun loginSuspend(
        @Query("site") site: String,
        @Body request: LoginRequest
    ): Response<YmkLoginResponse>

    /**
     * A null code leaves the code parameter out of the URL.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("login/google")
    fun loginWithGoogle(
        @Query("site") site: String,
        @Query("platform") platform: String,
        @Query("code") code: String?
    ): Call<YmkLoginResponse>
}
