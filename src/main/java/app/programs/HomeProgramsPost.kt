/*
 * Pairs a raw top-shows post with its post count for the programs home list.
 */
package app.programs

import com.lorlevex.news.server.response.GetTopShowsPostsListResponse
import database.migrations.PostCount

data class HomeProgramsPost
    (val rawPost: GetTopShowsPostsListResponse.RawPost, val postCount:PostCount)
