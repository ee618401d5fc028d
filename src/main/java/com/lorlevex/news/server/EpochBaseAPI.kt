/*
 * Declares Retrofit calls to a geography service and an auth service using absolute URLs.
 */
package com.lorlevex.news.server

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call
import retrofit2.Response
import sg.Geography
import wg.ResetPasswordResponse

interface EpochBaseAPI {
    /**
     * A full URL in the annotation overrides the Retrofit base URL, so these calls ignore it.
     */
    @GET("https://pwe.platform.example/geo")
    suspend fun getGeography(): Response<Geography>

    @GET("https://pwe.platform.example/geo/region")
    suspend fun getRegion(@Query("site_id") site: String): Response<Any>

    /**
     * The email address is sent in the query string rather than in a request body.
     */
    @POST("https://auth.platform.example/user/resetpassword")
    fun resetPassword(@Query("email") emailAddress: String, @Query("site") site: String): Call<ResetPasswordResponse>

}
