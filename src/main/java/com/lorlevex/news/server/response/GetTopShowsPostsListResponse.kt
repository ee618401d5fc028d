/*
 * Moshi model of a top-shows posts list: a version number and a list of sections, each carrying
 * display fields, its posts, and external-code and more-link objects from GetTopPostsListResponse.
 * Every property has a default, so a missing key yields zero, an empty string, an empty list or a
 * default-built object.
 */
package com.lorlevex.news.server.response

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetTopShowsPostsListResponse(
    @Json(name = "version") val version: Int = 0,
    @Json(name = "sections") val sections: List<RawSection> = emptyList()
) {
    /**
     * One feed section; when externalcode or morelink is absent, a new default instance of the
     * shared type is built for it.
     */
    @JsonClass(generateAdapter = true)
    data class RawSection(
        @Json(name = "type") val type: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "banner_mobile") val bannerMobile: String = "",
        @Json(name = "banner_desktop") val bannerDesktop: String = "",
        @Json(name = "articles") val articles: List<RawPost> = emptyList(),
        @Json(name = "externalcode") val externalCode: GetTopPostsListResponse.ExternalCode = GetTopPostsListResponse.ExternalCode(),
        @Json(name = "morelink") val moreLink: GetTopPostsListResponse.MoreLink = GetTopPostsListResponse.MoreLink()
    )

    /**
     * A missing id, date or category id reads as 0, so a zero here cannot be told apart from an
     * absent key.
     */
    @JsonClass(generateAdapter = true)
    data class RawPost(
        @Json(name = "id") val id: Long = 0,
        @Json(name = "link") val link: String = "",
        @Json(name = "title") val title: String = "",
        @Json(name = "description") val description: String = "",
        @Json(name = "publish_date") val publishDate: Long = 0,
        @Json(name = "updated_date") val updatedDate: Long = 0,
        @Json(name = "thumbnail") val thumbnail: String = "",
        @Json(name = "thumbnail_small") val thumbnailSmall: String = "",
        @Json(name = "featured_video_url") val featuredVideoUrl: String = "",
        @Json(name = "featured_video_duration") val featuredVideoDuration: String = "",
        @Json(name = "primary_cat_id") val primaryCatId: Long = 0,
        @Json(name = "primary_cat_name") val primaryCatName: String = "",
        @Json(name = "authors") val authors: List<GetTopPostsListResponse.RawAuthorHome> = emptyList()
    )
}
