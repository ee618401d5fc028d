/*
 * Refreshes the stored stats of a list of fetched posts. It fetches post counts and comment counts
 * concurrently, then writes each post through postDao with the fresh counts. The user's own like,
 * share and read values are kept from the stored entity. Only after every insert does it publish
 * the ids to HomeNewsViewModel.postIds.
 */
package app.home.feed

import app.account3.PostCountsLoader
import app.model.PostStats
import app.remote.Success
import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class PostCountMerger(
    private val viewModel: HomeNewsViewModel,
    private val postsList: ArrayList<GetTopPostsListResponse.RawPost>,
) {
    /**
     * Both requests run concurrently. A non-Success result from either leaves its map empty, so
     * every post is still written, with zero comment counts and default counts.
     */
    suspend fun merge() = coroutineScope {
        val def_counts = async { PostCountsLoader(ArrayList(postsList.map { it.id.toString() }), viewModel.postRepository, viewModel.accountRepository.loadLocalAccount()).load() }
        val def_comments = async { viewModel.postRepository.fetchNtdPosts(postsList.map { it.id }) }
        val result_counts = def_counts.await()
        val result_comments = def_comments.await()


        val countMap = if (result_counts is Success) {// Post counts
            val countList = result_counts.data?.rawPostCountList.orEmpty()
            // Counts are keyed by the parsed Long id so that lookups by article.id match.
            countList.associateBy { it.parseIdAsLong() }
        } else {
            emptyMap()
        }

        val countMap2 = if (result_comments is Success) {// Comments
            val countList = result_comments.data
            // Comment counts stay keyed by the returned id string, so the lookup below uses
            // article.id.toString().
            countList.associate { it.id to it.count }
        } else {
            emptyMap()
        }


        // A post that is not yet stored is built from the fetched post; a stored one keeps its
        // other fields and gets only new stats.
        postsList.forEach { article ->
            val entity = viewModel.postRepository.postDao.getPost(article.id) ?: article.toArticle()
            // The user's own states are kept from the stored entity
            val stats = (countMap[article.id]?.toPostCounts() ?: PostStats()).apply {
                myLike = entity.stats?.myLike ?: 0
                myShare = entity.stats?.myShare ?: 0
                myRead = entity.stats?.myRead ?: 0
            }
            // A post missing from the comment response gets 0.
            stats.commentCount = countMap2[article.id.toString()] ?: 0
            entity.stats = stats
            viewModel.postRepository.postDao.insertPost(entity)
        }

        // This is set last, so the stats query it triggers reads posts that are already written.
        viewModel.postIds.value = postsList.map { it.id }
    }
}
