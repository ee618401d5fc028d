/*
 * Loads fresh stats for a page of posts and writes them onto the stored articles. Post counts and
 * comment counts are fetched together, and a failed fetch becomes an empty map, so every post
 * still gets stats. Each post is then read from the DAO, or built from the raw post, and saved
 * back with its new stats.
 */
package app.category

import app.model.PostStats
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class PostStatsMerger(
    private val dependencies: PostListViewModel,
    private val posts: List<GetTopPostsListResponse.RawPost>
) {
    private suspend fun CoroutineScope.merge() {
        // Both requests start before either one is awaited, so they run at the same time in the
        // caller's scope.
        val postCounts = async {
            dependencies.postRepository.getPostCounts(
                    dependencies.accountRepository.getAccount(), posts.map { it.id.toString() })
        }
        val commentCounts = async { dependencies.fetchCommentCountsAsync(posts) }
        val postCountsResult = postCounts.await()
        val commentCountsResult = commentCounts.await()
        val postCountList = if (postCountsResult is Success) {
            postCountsResult.data.rawPostCountList.associateBy { it.parseIdAsLong() }
        } else emptyMap()
        val commentCountMap = if (commentCountsResult is Success) {
            commentCountsResult.data.associate { it.url to it.count }
        } else emptyMap()

        for (post in posts) {
            val localArticle = dependencies.postRepository.postDao.getArticle(post.id) ?: post.toArticle()
            val postCount = postCountList[post.id]
            val counts = localArticle.stats
            // With no server count the stats reset to an empty PostStats; otherwise like, share
            // and myLike come from the stored stats, each 0 when absent.
            localArticle.stats = postCount?.toPostCounts()?.apply {
                likeCount = counts?.likeCount ?: 0
                shareCount = counts?.shareCount ?: 0
                myLike = counts?.myLike ?: 0
            } ?: PostStats()
            // Comment counts are keyed by the link trimmed to start at the site name
            localArticle.stats?.commentCount = commentCountMap[post.link?.let {
                if (it.contains("examplenews")) it.substring(startIndex = it.indexOf("examplenews")) else it
            }] ?: 0
            dependencies.postRepository.postDao.updateArticle(localArticle)
        }
    }
}
