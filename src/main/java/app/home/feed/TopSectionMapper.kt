/*
 * Turns a server section into a HomeNewsSection, copying its fields and wrapping each article and
 * hot topic together with its stored PostCount.
 */
package app.home.feed

import com.lorlevex.news.features.home.top.HomeNewsPost
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import database.migrations.PostCount

fun GetTopPostsListResponse.RawSection.toSection(postCountMap: Map<Long, PostCount>): HomeNewsSection {
    return HomeNewsSection(
        type = type,
        title = title,
        articles = articles.map {
            // Counts are looked up by post id, and a post without an entry gets PostCount(0L), so
            // every wrapped post has a count.
            HomeNewsPost(it, postCountMap[it.id] ?: PostCount(0L))
        },
        hotTopics = hotTopics.map {
            HomeNewsPost(it, postCountMap[it.id] ?: PostCount(0L))
        },
        thumbnailItemNumber = thumbnailItemNumber,
        thumbnailItemNumberPortrait = thumbnailItemNumberPortrait,
        thumbnailItemNumberLandscape = thumbnailItemNumberLandscape,
        thumbnailItemWidth = thumbnailWidth,
        thumbnailItemHeight = thumbnailHeight,
        thumbnailRatio = thumbnailRatio,
        externalCode = externalCode,
        moreLink = moreLink
    )
}
