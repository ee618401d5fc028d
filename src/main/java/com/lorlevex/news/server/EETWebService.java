/*
 * Declares the Retrofit calls for one news backend. Retrofit builds the implementation, resolves
 * each relative path against the client's base URL, and turns each annotated parameter into a
 * query-string pair. Every call here sends the caller's API version as "ver". Nothing is sent
 * until the returned Call is executed or enqueued.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.LiveStreamData;
import com.lorlevex.news.server.response.PostListResponse;
import com.lorlevex.news.server.response.RawPostDetailsData;
import com.lorlevex.news.server.response.RawPostDetailsJsonData;
import com.lorlevex.news.server.response.RawPostRecommended;
import com.lorlevex.news.server.response.RawPostSearchResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface EETWebService {

    @GET("get_top_posts_list")
    Call<PostListResponse> getTopPostsList(
            @Query("ver") int apiVersion
    );

    /**
     * Unlike getTopPostsList, the v4 endpoint is left untyped as Object, so the caller has to
     * inspect the parsed structure itself.
     */
    @GET("get_top_posts_list_v4")
    Call<Object> getTopPostsListNew(
            @Query("ver") int apiVersion
    );

    @GET("get_term_posts_list")
    Call<PostListResponse> getTermPostsList(
            @Query("ver") int apiVersion,
            @Query("id") long termId,
            @Query("paged") int pageNumber
    );

    /**
     * The page parameter here is a long, while the other paged queries take an int.
     */
    @GET("get_recommended_posts")
    Call<List<RawPostRecommended>> getRecommendedPosts(
            @Query("ver") int apiVersion,
            @Query("id") long postId,
            @Query("paged") long pagePost
    );

    @GET("get_single_post")
    Call<RawPostDetailsData> getPostDetails(
            @Query("ver") int apiVersion,
            @Query("id") long postId
    );

    @GET("get_search_posts_list")
    Call<List<RawPostSearchResult>> getSearchPosts(
            @Query("ver") int apiVersion,
            @Query("keyword")String searchTerm,
            @Query("paged") int page
    );

    /**
     * Returns the unparsed body, so the caller reads and closes the stream and does its own
     * parsing.
     */
    @GET("get_menu_list_v3")
    Call<ResponseBody> getRawMenuList(
            @Query("ver") int apiVersion
    );

    @GET("get_hot_topics_list")
    Call<List<Object>> getHotTopics(
            @Query("ver") int apiVersion
    );

    @GET("get_menus")
    Call<Object> getCategories(@Query("ver") int apiVersion);

    @GET("get_livestream")
    Call<LiveStreamData> getLiveStreamJson(
            @Query("ver") int apiVersion
    );

    @GET("get_livestream_test")
    Call<LiveStreamData> getLiveStreamJsonTest(
            @Query("ver") int apiVersion
    );

    @GET("get_single_post_json")
    Call<RawPostDetailsJsonData> getPostDetailsJson(
            @Query("ver") int apiVersion,
            @Query("id") long postId
    );

    /**
     * This call and the next list call both return an untyped Object and take only the version.
     */
    @GET("get_election_2020_post_list")
    Call<Object> getElectionPostsList(
            @Query("ver") int apiVersion
    );

    @GET("get_ccp_virus_post_list")
    Call<Object> getCCPVirusPostsList(
            @Query("ver") int apiVersion
    );

}
