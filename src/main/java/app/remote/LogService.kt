/*
 * Holds two GET calls that return raw bodies. One sends a user lookup, and the other takes no
 * parameters.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.Query
import okhttp3.ResponseBody
import retrofit2.Call

interface LogService {
    @GET("g/log")
    fun lookup(@Query("user") user: String?): Call<ResponseBody>

    @GET("g/test")
    fun ping(): Call<ResponseBody>
}
