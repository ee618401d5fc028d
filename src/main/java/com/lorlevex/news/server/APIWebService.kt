/*
 * Declares Retrofit GET endpoints, all with relative paths resolved against whatever base URL the
 * Retrofit instance is built with. Most of them send a "ver" query value, typed Int on some
 * methods and Long on others. Non-suspend methods return a Call, which the caller must enqueue or
 * execute itself. Suspend methods return a Response, so HTTP error codes arrive as values the
 * caller checks rather than as exceptions.
 */
package com.lorlevex.news.server

import com.lorlevex.news.server.response.RawPostDetailsJsonData
import com.lorlevex.news.server.response.RawPostRecommended
import retrofit2.http.GET
import retrofit2.http.Query
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import sg.OfferConfig
import wg.AppVersionResponse
import wg.LiveStreamResponse
import wg.PostsListResponse
import wg.TopShowsResponse
import wg.TermResponse
import yg.ChannelListResponse
import yg.ChannelScheduleResponse
import yg.ProgramDetailResponse
import yg.ProgramsListResponse
import yg.TopPostsResponse
import sg.NotificationTermResponse

interface APIWebService {

    /**
     * The body is handed back unconverted, so the caller parses it and must close the ResponseBody
     * to release the connection.
     */
    @GET("get_menu_list")
    fun getRawMenuList(@Query("ver") ver: Int): Call<ResponseBody>

    /**
     * Declared as Any, so the result is whatever untyped structure the registered converter
     * produces, and the caller must cast it.
     */
    @GET("get_menus")
    fun getCategories(): Call<Any>

    @GET("get_top_posts_list")
    fun getTopPostsList(): Call<PostsListResponse>

    /**
     * Uses the same path as getTopPostsList but parses into TopPostsResponse with a Long version.
     * The response shape therefore depends on which method is called.
     */
    @GET("get_top_posts_list")
    fun getTopPostsListNew(@Query("ver") ver: Long): Call<TopPostsResponse>

    @GET("get_top_shows_posts_list")
    fun getTopShowsPostsList(@Query("ver") ver: Int): Call<TopShowsResponse>

    @GET("get_single_post")
    fun getPostDetailsJson(
        @Query("ver") ver: Long,
        @Query("id") id: Long
    ): Call<RawPostDetailsJsonData>

    /**
     * paged is the page number. The suspend getTermPostsListSync hits the same path with Int
     * arguments.
     */
    @GET("get_term_posts_list")
    fun getTermPostsList(
        @Query("ver") ver: Long,
        @Query("id") id: Long,
        @Query("paged") paged: Int
    ): Call<PostsListResponse>

    /**
     * Retrofit URL-encodes the keyword, so callers pass raw user text.
     */
    @GET("get_search_posts_list")
    fun getSearchPosts(
        @Query("ver") ver: Int,
        @Query("keyword") keyword: String,
        @Query("paged") paged: Int
    ): Call<PostsListResponse>

    @GET("get_tvchannel_list")
    fun getChannelList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String
    ): Call<ChannelListResponse>

    @GET("get_tvchannel_schedule")
    fun getChannelSchedule(@Query("ver") ver: Int, @Query("id") id: String): Call<ChannelScheduleResponse>

    @GET("get_programs_list")
    fun getChannelProgramList(@Query("ver") ver: Int): Call<ProgramsListResponse>

    @GET("get_program_detail")
    fun getChannelProgramDetail(@Query("ver") ver: Int, @Query("id") id: Long): Call<ProgramDetailResponse>

    @GET("get_livestream")
    fun getLiveStreamJson(
        @Query("ver") ver: Int
    ): Call<LiveStreamResponse>

    @GET("get_network_livestream")
    fun getNetworkLiveStreamJson(
        @Query("ver") ver: Int
    ): Call<LiveStreamResponse>

    @GET("get_onboarding_setting")
    fun getOnboardSetting(
        @Query("ver") ver: Int,
        @Query("platform") platform: String,
        @Query("country") country: String
    ): Call<OfferConfig>

    /**
     * This is the only Call method here without a "ver" parameter. It expects a bare JSON array
     * rather than a wrapper object.
     */
    @GET("get_recommended_posts")
    fun getRecommendedPosts(
        @Query("id") id: Long,
        @Query("paged") paged: Long
    ): Call<List<RawPostRecommended>>

    @GET("get_notification_term_list")
    fun getNotificationTermList(
        @Query("ver") ver: Int,
        @Query("platform") platform: String
    ): Call<List<NotificationTermResponse>>

    @GET("get_app_version")
    suspend fun getAppVersionSync(): Response<List<AppVersionResponse>>

    @GET("get_term_posts_list")
    suspend fun getTermPostsListSync(
        @Query("ver") ver: Int,
        @Query("id") id: Int,
        @Query("paged") paged: Int
    ): Response<PostsListResponse>

    @GET("get_top_posts_list")
    suspend fun getTopPostsListSync(
        @Query("ver") ver: Int
    ): Response<TopPostsResponse>

    /**
     * A call with no arguments sends ver=1, tax=category and parent_id=31752.
     */
    @GET("get_term_list")
    suspend fun getTermListSync(
        @Query("ver") ver: Int = 1,
        @Query("tax") tax: String = "category",
        @Query("parent_id") parentId: Int = 31752
    ):Response<List<TermResponse>>
}
