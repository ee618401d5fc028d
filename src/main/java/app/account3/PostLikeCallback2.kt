/*
 * Retrofit callbacks for post likes and shares. The like callback hands valid response data,
 * together with the inProgress flag, to a PostLikeRunnable on the repository executor. On any
 * other outcome it clears the flag itself.
 */
package app.account3

import com.lorlevex.news.server.response.youmakersc.PostLikeResponse
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lorlevex.news.server.response.youmakersc.PostShareResponse

/**
 * JvmOverloads gives Java callers a constructor that defaults mode to 1.
 */
class PostLikeCallback2 @JvmOverloads constructor(private val inProgress: AtomicBoolean?, private val repository: PostRepository, private val mode: Int = 1) : Callback<PostLikeResponse> {
    override fun onResponse(call: Call<PostLikeResponse>, response: Response<PostLikeResponse>) {
        val body = response.body()
        if (!response.raw().isSuccessful || body == null) {
            inProgress?.set(false)
            return
        }
        val data = body.data ?: run {
            inProgress?.set(false)
            return
        }
        repository.executor.execute(PostLikeRunnable(repository, data, inProgress, mode))
    }

    override fun onFailure(call: Call<PostLikeResponse>, t: Throwable) {
        // A network failure also clears the flag, so it does not stay set.
        inProgress?.set(false)
    }
}

/** Stores the share count the server answers for a shared post. */
class PostShareCallback(private val repository: PostRepository) : Callback<PostShareResponse?> {
    override fun onResponse(call: Call<PostShareResponse?>, response: Response<PostShareResponse?>) {
        val data = response.body()?.data ?: return
        // A missing or non-numeric id drops the update. A missing count is stored as 0.
        val id = data.id?.toLongOrNull() ?: return
        repository.executor.execute { repository.postDao.updateShareCount(data.shareCount ?: 0, id) }
    }

    override fun onFailure(call: Call<PostShareResponse?>, t: Throwable) {}
}
