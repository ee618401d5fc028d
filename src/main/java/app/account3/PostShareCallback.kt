package app.account3

import com.lorlevex.news.server.response.youmakersc.PostShareResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Stores the share count the server answers for a shared post. */
class PostShareCallback(private val repository: PostRepository) : Callback<PostShareResponse?> {
    override fun onResponse(call: Call<PostShareResponse?>, response: Response<PostShareResponse?>) {
        val data = response.body()?.data ?: return
        val id = data.id?.toLongOrNull() ?: return
        repository.executor.execute { repository.postDao.updateShareCount(data.shareCount ?: 0, id) }
    }

    override fun onFailure(call: Call<PostShareResponse?>, t: Throwable) {}
}
