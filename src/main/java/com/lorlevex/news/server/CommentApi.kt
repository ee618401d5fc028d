/*
 * Declares Retrofit endpoints for comment counts, either for one URL via GET or for several posts
 * at once via POST. The POST variant sends its list of identifiers as the request body.
 */
package com.lorlevex.news.server

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Call
import retrofit2.Response
import xg.CommentCountResponse
import xg.CommentCountsItem

interface CommentApi {
    @GET("api/v1/count")
    fun getCommentCount(
        @Query("site") site: String,
        @Query("url") url: String
    ): Call<CommentCountResponse>

    /**
     * The list is serialized as the body by the registered converter, and the reply is one
     * CommentCountsItem per entry.
     */
    @POST("api/v1/counts")
    fun getCommentCounts(
        @Query("site") site: String,
        @Query("post") post: String,
        @Body list: List<String>
    ): Call<List<CommentCountsItem>>

    /**
     * Because the list comes first and site and post have defaults, a caller can pass only the
     * list.
     */
    @POST("api/v1/counts")
    suspend fun getCommentCountsSync(
        @Body list: List<String>,
        @Query("site") site: String = "www.news-site.example",
        @Query("post") post: String = "id"
    ): Response<List<CommentCountsItem>>
}
