/*
 * Declares Retrofit endpoints for per-article likes, shares, counts, read tracking, notifications
 * and device-token registration. Most calls identify the request by site and user query values.
 * Most methods return a Call for the caller to run, and getPostCountSync is the suspend variant
 * that returns a Response.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.response.UpLoadFCMTokenResponse
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Field
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call
import ug.NotificationSettingResponse
import wg.PostsListResponse
import wg.NotificationsResponse
import wg.PostCountResponse
import wg.LikeResponse
import wg.ReadActivityResponse
import wg.ShareResponse
import wg.UnlikeResponse
import retrofit2.Response

interface AiTestWebService {
    @GET("site/article/count")
    fun getPostCount(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("postid") postId: String
    ): Call<PostCountResponse>

    /**
     * Although this is a POST, every value travels in the query string and no body is sent. The
     * same holds for postUnlike and postShare.
     */
    @POST("site/article/like")
    fun postLike(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("postid") postId: Long,
    ): Call<LikeResponse>

    @POST("site/article/unlike")
    fun postUnlike(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("postid") postId: Long,
    ): Call<UnlikeResponse>

    @POST("site/article/share")
    fun postShare(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("postid") postId: Long,
    ): Call<ShareResponse>

    /**
     * The parameter named site is sent as "user", and notificationUserId is sent as "usertoken".
     * All values go in the query string.
     */
    @POST("app/androiddevicetoken")
    fun postAndroidFcmToken(
        @Query("user") site: String,
        @Query("usertoken") notificationUserId: String,
        @Query("devicetoken") androidNotificationRegToken: String,
        @Query("app") app: String,
        @Query("provider") provider: String
    ): Call<UpLoadFCMTokenResponse>

    /**
     * This method sends a GET request. The Referer header is set per call from referrerURL, and
     * duration is written using Float's text form.
     */
    @GET("site/readactivity")
    fun postReadActivity(
        @Header("Referer") referrerURL: String,
        @Query("site") site: String,
        @Query("app") app: String,
        @Query("user") user: String,
        @Query("deviceid") deviceId: String,
        @Query("postid") postId: Long,
        @Query("session") session: Long,
        @Query("duration") duration: Float,
        @Query("percentage") readPercentage: Int
    ): Call<ReadActivityResponse>

    /**
     * Both site and epochId map to the "user" key, so Retrofit emits two user parameters, with
     * site's value first.
     */
    @GET("app/notification")
    fun getNotifications(
        @Query("user") site: String,
        @Query("user") epochId: String,
        @Query("app") appName: String
    ): Call<NotificationsResponse>

    @GET("site/article/count")
    suspend fun getPostCountSync(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("postid") postId: String
    ): Response<PostCountResponse>

    /**
     * offset and limit page through results, for example offset 20 with limit 10 asks for the
     * third page of ten.
     */
    @GET("site/item/latest")
    fun getLatestPosts(
        @Query("site") site: String,
        @Query("user") user: String,
        @Query("type") type: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Call<PostsListResponse>

    @FormUrlEncoded
    @POST("app/androiddevicetoken")
    fun updateNotificationSetting(
        @Field("site") site: String,
        @Field("app") app: String,
        @Query("applicationid") appId: String,
        @Field("timezone") timeZone: String,
        @Field("user") user: String,
        @Field("usertoken") epochId: String,
        @Field("devicetoken") deviceToken: String,
        @Query("provider") provider: String,
        @Field("terms") terms: String,
    ): Call<NotificationSettingResponse>
}
