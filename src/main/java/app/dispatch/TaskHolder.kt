/*
 * Handles the reply to a post-read request made through Retrofit. A successful HTTP response with
 * a body and a postRead section hands its values to a PostReadUpdateTask on the repository's
 * executor, but only when size is above zero. Every other outcome, including network failure, is
 * dropped.
 */
package app.dispatch



import com.lorlevex.news.server.response.RawPostRead
import com.lorlevex.news.server.response.RawPostReadResponse



import app.account3.PostReadUpdateTask
import app.account3.PostRepository


class TaskHolder : retrofit2.Callback<RawPostReadResponse> {
    @JvmField
    var payload: Any? = null
    @JvmField
    var size: Int = 0

    /**
     * payload must be a PostRepository whenever a successful reply arrives with size above 0, or
     * the cast fails.
     */
    constructor(size: Int, payload: Any?) {
        this.size = size

        this.payload = payload
    }
    override fun onResponse(call: retrofit2.Call<RawPostReadResponse>, response: retrofit2.Response<RawPostReadResponse>) {
        val body = response.body()

        if (response.raw().isSuccessful && body != null) {
            // A missing postRead ends the callback without any update.
            val myRead: RawPostRead = body.postRead ?: return

            if (size > 0) {
                val isRead = myRead.readCount

                val postId = myRead.myRead

                val groupId = myRead.parseIdAsLong()

                val postRepository = payload as PostRepository

                postRepository.executor.execute(PostReadUpdateTask(postId, postRepository, isRead, groupId))
            }
        }
    }

    override fun onFailure(call: retrofit2.Call<RawPostReadResponse>, t: Throwable) {}
}
