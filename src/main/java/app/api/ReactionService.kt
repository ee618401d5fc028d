package app.api

import app.http.annotations.Get
import app.detail.Post
import app.http.annotations.Query

import com.lorlevex.news.pipa.server.GeoLocationResponse
import com.lorlevex.news.server.response.youmakersc.GetLikeCountResponse
import com.lorlevex.news.server.response.youmakersc.GetReadCountResponse
import com.lorlevex.news.server.response.youmakersc.GetShareCountResponse
import com.lorlevex.news.server.response.youmakersc.PostLikeResponse
import com.lorlevex.news.server.response.youmakersc.PostShareResponse

import app.http.ApiResponse
import app.http.ApiCall

/**
 * Every call sends site, itemid and token as query parameters, never in the body.
 */
interface ReactionService {
    /**
     * Like and unlike return a call object that the caller must execute or enqueue.
     */
    @Post("reaction/like")
    fun postLike(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): ApiCall<PostLikeResponse?>

    @Post("reaction/unlike")
    fun postUnlike(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): ApiCall<PostLikeResponse?>

    /**
     * The count endpoints are suspend calls that return a nullable response and accept a null item
     * id.
     */
    @Get("reaction/like/count")
    suspend fun getLikeCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): ApiResponse<GetLikeCountResponse?>?

    @Post("reaction/share")
    fun postShare(@Query("site") siteId: String, @Query("itemid") articleId: String, @Query("token") token: String): ApiCall<PostShareResponse?>

    @Get("reaction/share/count")
    suspend fun getShareCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): ApiResponse<GetShareCountResponse?>?

    @Get("reaction/read/count")
    suspend fun getReadCount(@Query("site") siteId: String, @Query("itemid") articleId: String?, @Query("token") token: String): ApiResponse<GetReadCountResponse?>?

    // user location
    @Get("getcity")
    fun getGeoLocation() : ApiCall<GeoLocationResponse?>
}
