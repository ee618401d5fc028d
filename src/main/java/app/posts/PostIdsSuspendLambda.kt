/*
 * Turns each RawPost's postId into a string, keeping list order, and passes the whole list in one
 * savePostIds call on the view model's PostRepository, returning that call's result unchanged.
 */
package app.posts

import com.lorlevex.news.server.response.ntd.GetTopPostsListResponse.RawPost

import kotlinx.coroutines.CoroutineScope

import app.account3.PostRepository

class PostIdsSuspendLambda(
    private val viewModel: PostListViewModel,
    private val posts: List<RawPost>
) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): Any? {
        val postRepository: PostRepository = viewModel.postRepository
        val m = ArrayList<String>(posts.size)
        val i = posts.iterator()
        while (i.hasNext()) {
            m.add(i.next().postId.toString())
        }
        return postRepository.savePostIds(m)
    }
}
