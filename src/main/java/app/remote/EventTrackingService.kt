/*
 * Sends analytics events as GET requests to a single tracking path, so all data travels in the
 * query string. The four methods differ only in the fields they add. The basic one has the common
 * seven, the others add offer and product ids, and then a video id or a post id. The returned Call
 * must be executed or enqueued to send the event, and its raw body must be closed by the caller.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.Query
import okhttp3.ResponseBody
import retrofit2.Call

interface EventTrackingService {
    /**
     * topicId is sent as offer_id and subscriptionId as product_id. Null values are left out of
     * the URL.
     */
    @GET("api/eet/c")
    fun sendEvent(
        @Query("tid") tId: String?,
        @Query("siteid") siteId: String?,
        @Query("app_id") appId: String?,
        @Query("cid") clientId: String?,
        @Query("uid") userId: String?,
        @Query("en") eventName: String?,
        @Query("event_time") timestamp: Long?,
        @Query("offer_id") topicId: String?,
        @Query("product_id") subscriptionId: String?
    ): Call<ResponseBody>?

    @GET("api/eet/c")
    fun sendEventWithVideo(
        @Query("tid") tId: String?,
        @Query("siteid") siteId: String?,
        @Query("app_id") appId: String?,
        @Query("cid") clientId: String?,
        @Query("uid") userId: String?,
        @Query("en") eventName: String?,
        @Query("event_time") timestamp: Long?,
        @Query("offer_id") topicId: String?,
        @Query("product_id") subscriptionId: String?,
        @Query("video_id") videoId: String?
    ): Call<ResponseBody>?

    @GET("api/eet/c")
    fun sendEventBasic(
        @Query("tid") tId: String?,
        @Query("siteid") siteId: String?,
        @Query("app_id") appId: String?,
        @Query("cid") clientId: String?,
        @Query("uid") userId: String?,
        @Query("en") eventName: String?,
        @Query("event_time") timestamp: Long?
    ): Call<ResponseBody>?

    @GET("api/eet/c")
    fun sendEventWithPost(
        @Query("tid") tId: String?,
        @Query("siteid") siteId: String?,
        @Query("app_id") appId: String?,
        @Query("cid") clientId: String?,
        @Query("uid") userId: String?,
        @Query("en") eventName: String?,
        @Query("event_time") timestamp: Long?,
        @Query("offer_id") topicId: String?,
        @Query("product_id") subscriptionId: String?,
        @Query("post_id") postId: String?
    ): Call<ResponseBody>?
}
