/*
 * Declares the endpoints for registering a push token, fetching notifications and reporting how a
 * post was read. Every string parameter is nullable, and Retrofit leaves null query values and
 * headers out of the request.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import com.lorlevex.news.server.response.RawNotificationsResponse
import com.lorlevex.news.server.response.RawPostReadResponse
import com.lorlevex.news.server.response.UpLoadFCMTokenResponse
import retrofit2.Call
import retrofit2.Response

interface DeviceService {

    /**
     * Uses POST but sends all of its data in the query string, with no body.
     */
    @POST("app/androiddevicetoken")
    fun registerDeviceToken(
        @Query("user") user: String?,
        @Query("usertoken") userToken: String?,
        @Query("devicetoken") deviceToken: String?,
        @Query("app") appId: String?,
        @Query("provider") provider: String?
    ): Call<UpLoadFCMTokenResponse>

    // Both values are sent under the same "user" query name.
    @GET("app/notification")
    suspend fun getNotifications(
        @Query("user") user: String?,
        @Query("user") user1: String?,
        @Query("app") app: String?
    ): Response<RawNotificationsResponse>


    /**
     * Sends simpleUrl as the Referer header. The usertoken argument goes under the query name
     * user, and udid goes under deviceid.
     */
    @GET("site/readactivity")
    fun logReadActivity(
        @Header("Referer") simpleUrl: String?,
        @Query("site") site: String?,
        @Query("app") appId: String?,
        @Query("user") usertoken: String?,
        @Query("deviceid") udid: String?,
        @Query("postid") postid: Long,
        @Query("session") sessionId: Long,
        @Query("duration") duration: Float,
        @Query("percentage") percentage: Int
    ): Call<RawPostReadResponse>
}
