/*
 * Declares Retrofit calls that read comment counts, either for one post by URL or for many at
 * once.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.comment.CommentCount;
import com.lorlevex.news.server.response.comment.CommentCountItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface YouMakerComment {

    @GET("api/v1/count")
    Call<CommentCount> getCommentCount(
            @Query("site") String siteId,
            @Query("url") String postUrl
    );

    /**
     * The batch form posts the list of post URLs as the JSON body and returns a list of count
     * items.
     */
    @POST("api/v1/counts")
    Call<List<CommentCountItem>> getCommentCounts(
            @Query("site") String siteId,
            @Query("post") String postUrl,
            @Body List<String> postUrls
    );

}
