package app.account2

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.account3.PostRepository
import com.lorlevex.news.db.entities.PostWrapper
import kotlinx.coroutines.Dispatchers

/**
 * A static page (a post) for SettingViewModel: fetched from get_single_post into the posts table,
 * then read from there with the account's bookmark. A failed fetch leaves what is stored.
 */
fun PostRepository.getPost(postId: Long, accountId: Long): LiveData<PostWrapper> = liveData(Dispatchers.IO) {
    try {
        storeSinglePost(postId)
    } catch (e: Exception) {
        // Failures are ignored, as in FetchPostDetails
    }
    emitSource(observePostWithBookmark(accountId, postId))
}
