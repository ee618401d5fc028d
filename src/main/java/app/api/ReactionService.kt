/*
 * Declares the Retrofit HTTP endpoints for article reactions and a city lookup. Each reaction call
 * identifies the article by site, item id and token, sent as query parameters. The write calls
 * return a Call for the caller to enqueue or execute, while the count reads are suspend functions
 * that return a Response and must be called from a coroutine.
 */
package app.api

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import com.lorlevex.news.pipa.server.GeoLocationResponse
import com.lorlevex.news.server.response.youmakersc.GetLikeCountResponse
import com.lorlevex.news.server.response.youmakersc.GetReadCountResponse
import com.lorlevex.news.server.response.youmakersc.GetShareCountResponse
import com.lorlevex.news.server.response.youmakersc.PostLikeResponse
import com.lorlevex.news.server.response.youmakersc.PostShareResponse

import retrofit2.Response
import retrofit2.Call

interface ReactionService {
    /**
     * Like and unlike take the same parameters and share one response type.
     */
    @POST("reaction/like")
    fun addLike(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): Call<PostLikeResponse?>

    @POST("reaction/unlike")
    fun removeLike(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): Call<PostLikeResponse?>

    /**
     * articleId may be null here, and Retrofit leaves out a query parameter whose value is null.
     */
    @GET("reaction/like/count")
    suspend fun getLikeCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): Response<GetLikeCountResponse?>?

    @POST("reaction/share")
    fun sharePost(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): Call<PostShareResponse?>

    /**
     * Same parameters as getLikeCount, including the nullable articleId.
     */
    @GET("reaction/share/count")
    suspend fun getShareCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): Response<GetShareCountResponse?>?

    @GET("reaction/read/count")
    suspend fun getReadCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): Response<GetReadCountResponse?>?

    // user location
    @GET("getcity")
    fun getGeoLocation() : Call<GeoLocationResponse>
}
