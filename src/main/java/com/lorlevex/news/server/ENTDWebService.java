/*
 * Declares Retrofit calls for a second news backend, covering TV programs, channel schedules and
 * channel lists alongside posts. Unlike the other news interface, not every call sends the
 * version: getTopPostsList, getRecommendedPosts and getCategories send no "ver" query. Some calls
 * type the version as long and others as int.
 */
package com.lorlevex.news.server;

import com.lorlevex.news.server.response.LiveStreamData;
import com.lorlevex.news.server.response.PostListResponse;
import com.lorlevex.news.server.response.RawPostDetailsJsonData;
import com.lorlevex.news.server.response.RawPostRecommended;
import com.lorlevex.news.server.response.TopShowsResponse;
import com.lorlevex.news.server.response.ntd.ChannelList;
import com.lorlevex.news.server.response.ntd.ChannelSchedule;
import com.lorlevex.news.server.response.ntd.NtdRawTopPostsResponse;
import com.lorlevex.news.server.response.ntd.ProgramDetail;
import com.lorlevex.news.server.response.ntd.ProgramList;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ENTDWebService {

    /**
     * Shares its path with getTopPostsListNew below. This form sends no query at all and maps the
     * body to PostListResponse, while the other adds "ver" and maps to NtdRawTopPostsResponse.
     */
    @GET("get_top_posts_list")
    Call<PostListResponse> getTopPostsList();

    @GET("get_top_posts_list")
    Call<NtdRawTopPostsResponse> getTopPostsListNew(
            @Query("ver") long apiVersion
    );

    @GET("get_top_shows_posts_list")
    Call<TopShowsResponse> getTopShowsPostsList(
            @Query("ver") int apiVersion
    );

    @GET("get_term_posts_list")
    Call<PostListResponse> getTermPostsList(
            @Query("ver") long apiVersion,
            @Query("id") long termId,
            @Query("paged") int pageNumber
    );

    @GET("get_recommended_posts")
    Call<List<RawPostRecommended>> getRecommendedPosts(
            @Query("id") long postId,
            @Query("paged") long pagePost
    );

    /**
     * This backend serves the JSON detail type from get_single_post rather than from a separate
     * _json path.
     */
    @GET("get_single_post")
    Call<RawPostDetailsJsonData> getPostDetailsJson(
            @Query("ver") long apiVersion,
            @Query("id") long postId
    );

    @GET("get_search_posts_list")
    Call<PostListResponse> getSearchPosts(
            @Query("ver") int apiVersion,
            @Query("keyword")String searchTerm,
            @Query("paged") int page
    );

    /**
     * The raw body is handed back unparsed, so the caller must read and close it.
     */
    @GET("get_menu_list")
    Call<ResponseBody> getRawHomeNewsCategoryList(
        @Query("ver") int apiVersion
    );

    @GET("get_network_livestream")
    Call<LiveStreamData> getNetworkLiveStreamJson(
            @Query("ver") int apiVersion
    );

    @GET("get_programs_list")
    Call<ProgramList> getChannelProgramList(
            @Query("ver") int apiVersion
    );

    @GET("get_program_detail")
    Call<ProgramDetail> getChannelProgramDetail(
            @Query("ver") int apiVersion,
            @Query("id") long programId
    );

    /**
     * Channel ids are strings here, unlike the long ids of posts and programs. Retrofit leaves a
     * null channelId out of the URL.
     */
    @GET("get_tvchannel_schedule")
    Call<ChannelSchedule> getChannelSchedule(
            @Query("ver") int apiVersion,
            @Query("id") String channelId
    );

    @GET("get_menus")
    Call<Object> getCategories();

    @GET("get_tvchannel_list")
    Call<ChannelList> getChannelList(@Query("ver") int apiVersion, @Query("platform") String platform);
}
