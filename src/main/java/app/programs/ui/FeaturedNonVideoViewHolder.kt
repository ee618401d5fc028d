/*
 * Refreshes the stored stats of a batch of top posts. Server post counts and comment counts are
 * fetched in parallel in the caller's scope, and both are awaited before being turned into lookup
 * maps. Each post, read from the database or built from its raw form, then gets merged stats and
 * is written back.
 */
package app.programs.ui

import app.model.PostStats
import app.dortadex.ui.ProgramsViewModel
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class FeaturedNonVideoViewHolder(
    private val posts: List<GetTopPostsListResponse.RawPost>,
    private val viewModel: ProgramsViewModel
){
    suspend fun load(scope: CoroutineScope) {
        // Without a local account this yields null, which fails the Success check below and leaves
        // every server total at its defaults.
        val countsDeferred = scope.async {
            val account = viewModel.accountRepository.loadLocalAccount() ?: return@async null
            val ids = posts.map { it.id.toString() }
            viewModel.postRepository.fetchPostCountsFromServer(account, ArrayList(ids))
        }
        val commentsDeferred = scope.async {
            val ids = posts.map { it.id }
            viewModel.postRepository.fetchNtdPosts(ids)
        }
        val postCountsResult = countsDeferred.await()
        val commentCountsResult = commentsDeferred.await()

        val postCountsMap = if (postCountsResult is Success) {
            // Keyed by parsed id; with duplicate ids the last entry wins.
            postCountsResult.data?.rawPostCountList.orEmpty().associateBy { it.parseIdAsLong() }
        } else emptyMap()
        val commentMap = if (commentCountsResult is Success) {
            commentCountsResult.data.associate { it.url to it.count }
        } else emptyMap()

        for (rawPost in posts) {
            val post = viewModel.postRepository.postDao.getPost(rawPost.id)
                ?: rawPost.toArticle()
            // Server totals are taken as is, but the user's own like, share and read flags come
            // from the stored post, also when there is no server entry.
            val stats = (postCountsMap[rawPost.id]?.toPostCounts() ?: PostStats()).apply {
                val stats = post.stats
                myLike = stats?.myLike ?: 0
                myShare = stats?.myShare ?: 0
                myRead = stats?.myRead ?: 0
            }
            // Comment counts are keyed by the link from the site marker onward
            var link = rawPost.link
            if (link != null && link.contains("examplenews")) {
                link = link.substring(link.indexOf("examplenews"))
            }
            // Posts with no matching link get 0 comments.
            stats.commentCount = commentMap[link] ?: 0
            post.stats = stats
            // Inserts even posts that were only built from raw data.
            viewModel.postRepository.postDao.insertPost(post)
        }
    }
}
