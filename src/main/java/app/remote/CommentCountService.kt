/*
 * Posts a list of URLs as the JSON body and gets back a list of comment count elements for the
 * site.
 */
package app.remote

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import com.lorlevex.news.server.response.comment.CommentCountsResponseElement
import retrofit2.Response

interface CommentCountService {
    /**
     * The platform argument is sent under the query name post.
     */
    @POST("api/v1/counts")
    suspend fun getCommentCounts(
        @Body urls: List<String>,
        @Query("site") site: String,
        @Query("post") platform: String
    ): Response<List<CommentCountsResponseElement>>
}
