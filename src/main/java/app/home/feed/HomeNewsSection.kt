/*
 * Holds one row of the home feed: a type string, a title, its posts or hot topics, and thumbnail
 * sizing read by the view holder. Narrow layouts use thumbnailItemNumber; wide layouts use the
 * portrait or landscape count, 3.5 or 5.5 by default.
 */
package app.home.feed

import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse

data class HomeNewsSection(
    val type: String,
    val title: String = "",
    val articles: List<HomeNewsPost> = emptyList(),
    val hotTopics: List<HomeNewsPost> = emptyList(),
    val thumbnailItemNumber: Float = 3.5f,
    val thumbnailItemNumberPortrait: Float = 3.5f,
    val thumbnailItemNumberLandscape: Float = 5.5f,
    val thumbnailItemWidth: Int = 1,
    val thumbnailItemHeight: Int = 1,
    val thumbnailRatio: Float = 0.56f,
    val externalCode: GetTopPostsListResponse.ExternalCode = GetTopPostsListResponse.ExternalCode(),
    val moreLink: GetTopPostsListResponse.MoreLink = GetTopPostsListResponse.MoreLink(),
)
