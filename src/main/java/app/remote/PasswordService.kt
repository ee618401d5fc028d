/*
 * Both endpoints put absolute URLs in their annotations. Retrofit uses those in place of the
 * configured base URL, so these calls reach hosts other than the base one.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import com.lorlevex.news.server.json.GeographyResponse
import com.lorlevex.news.server.response.ResetPasswordResponse
import retrofit2.Call
import retrofit2.Response

interface PasswordService {

    @POST("https://auth.service.example/user/resetpassword")
    fun resetPassword(
        @Query("email") email: String,
        @Query("site") siteId: String
    ): Call<ResetPasswordResponse>

    @GET("https://geo.service.example/geo")
    suspend fun getGeography(): Response<GeographyResponse>
}
