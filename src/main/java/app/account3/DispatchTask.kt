package app.account3

import com.lorlevex.news.server.response.RawPostDetailsJsonData

/**
 * Work queued on PostRepository.executor from ResponseCallback's post-details branch (kind 0):
 * stores the fetched post, as FetchPostDetails does for a post not yet stored.
 */
class DispatchTask(private val kind: Int, private val repository: PostRepository, private val data: RawPostDetailsJsonData) : Runnable {
    override fun run() {
        repository.postDao.insertPost(data.toPostData())
    }
}
