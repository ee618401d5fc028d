/*
 * Holds a program's details as read from JSON: its id, version, name, link, banner and avatar
 * images, description, two term ids and a list of recent clip posts.
 */
package com.lorlevex.news.server.response.ntd

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so a JSON object missing any key still builds, and
 * latestClipsPosts then becomes an empty list.
 */
@JsonClass(generateAdapter = true)
data class GetProgramDetailsResponse(
    @Json(name = "id") val id: Long = 0,
    @Json(name = "version") val version: Int = 0,
    @Json(name = "name") val name: String = "",
    @Json(name = "link") val link: String = "",
    @Json(name = "banner_desktop") val bannerDesktop: String = "",
    @Json(name = "banner_mobile") val bannerMobile: String = "",
    @Json(name = "avatar") val avatar: String = "",
    @Json(name = "desc") val description: String = "",
    @Json(name = "full_episodes_term_id") val fullEpisodesTermId: Int = 0,
    @Json(name = "latest_clips_term_id") val latestClipsTermId: Long = 0,
    @Json(name = "latest_clips_posts") val latestClipsPosts: List<RawPost> = listOf()
)
