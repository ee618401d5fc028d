/*
 * Declares the read-only GET endpoints for posts, menus, terms, live streams, TV channels,
 * programs and the app version list. Every call except getAppVersion sends a version number in
 * ver, and the paged lists also take a page number in paged. The older endpoints return Call, and
 * the newer ones are suspend functions that return Response, so callers must check isSuccessful
 * and body themselves.
 */
package app.remote

import retrofit2.http.GET
import retrofit2.http.Query
import com.lorlevex.news.server.response.AppVersion
import com.lorlevex.news.server.response.GetTermPostsListResponse
import com.lorlevex.news.server.response.GetTopShowsPostsListResponse
import com.lorlevex.news.server.response.RawNetworkLiveStream
import com.lorlevex.news.server.response.RawPostDetailsJsonData
import com.lorlevex.news.server.response.RawTerm
import com.lorlevex.news.server.response.ntd.GetProgramDetailsResponse
import com.lorlevex.news.server.response.ntd.GetProgramsListResponse
import com.lorlevex.news.server.response.ntd.GetTVChannelListResponse
import com.lorlevex.news.server.response.ntd.GetTVChannelScheduleResponse
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

interface ContentService {

    @GET("get_single_post")
    fun getSinglePost(
        @Query("ver") ver: Long,
        @Query("id") id: Long
    ): Call<RawPostDetailsJsonData>

    /**
     * Returns the raw body, so the caller parses the menu and must close the ResponseBody.
     */
    @GET("get_menu_list")
    fun getMenu(
        @Query("ver") version: Int
    ): Call<ResponseBody>

    @GET("get_term_posts_list")
    suspend fun getTermPostsList(
        @Query("ver") version: Int,
        @Query("id") id: Int,
        @Query("paged") page: Int
    ): Response<GetTermPostsListResponse>

    @GET("get_livestream")
    fun fetchLive(@Query("ver") ver: Int): Call<RawNetworkLiveStream>


    /**
     * A null keyword drops the keyword parameter from the URL. The results use the same response
     * type as term post lists.
     */
    @GET("get_search_posts_list")
    suspend fun searchPostsList(
        @Query("ver") version: Int,
        @Query("keyword") keyword: String?,
        @Query("paged") page: Int
    ): Response<GetTermPostsListResponse>

    @GET("get_tvchannel_schedule")
    suspend fun getTvChannelSchedule(
        @Query("id") id: String,
        @Query("ver") ver: Int
    ): Response<GetTVChannelScheduleResponse>

    @GET("get_programs_list")
    suspend fun getProgramsList(
        @Query("ver") ver: Int
    ): Response<GetProgramsListResponse>

    @GET("get_program_detail")
    suspend fun getProgramDetail(
        @Query("id") id: Int,
        @Query("ver") version: Int
    ): Response<GetProgramDetailsResponse>


    @GET("get_top_posts_list")
    suspend fun getTopPostsList(
        @Query("ver") version: Int
    ): Response<GetTopPostsListResponse>

    /**
     * Expects a bare JSON array of terms, filtered by taxonomy and parent id.
     */
    @GET("get_term_list")
    suspend fun getTermList(
        @Query("ver") version: Int,
        @Query("tax") taxonomy: String,
        @Query("parent_id") parentId: Int
    ): Response<List<RawTerm>>

    /**
     * The ymkId argument is sent under the query name platform.
     */
    @GET("get_tvchannel_list")
    suspend fun getTvChannelList(
        @Query("ver") version: Int,
        @Query("platform") ymkId: String
    ): Response<GetTVChannelListResponse>

    @GET("get_top_shows_posts_list")
    suspend fun getTopShowsPostsList(
        @Query("ver") version: Int
    ): Response<GetTopShowsPostsListResponse>


    /**
     * Takes no parameters and expects a JSON array of versions.
     */
    @GET("get_app_version")
    suspend fun getAppVersion(): Response<List<AppVersion>>

}
