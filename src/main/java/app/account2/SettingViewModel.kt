/*
 * Turns page requests into post results: each SettingRequest is mapped to a repository lookup
 * through switchMap, and each post it yields is stored in stateHolder and pushed to
 * resultLiveData.
 */
package app.account2

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import app.account3.PostWrapperState as PostState
import app.account3.PostRepository as SettingRepository
import com.lorlevex.news.db.entities.PostWrapper

class SettingViewModel(repo: SettingRepository) : ViewModel() {
    val repository: SettingRepository = repo
    val resultLiveData = MediatorLiveData<PostState>()
    val requestLiveData = MutableLiveData<SettingRequest>()
    /**
     * One PostState is reused for every result, so observers always receive the same instance with
     * a changed post.
     */
    val stateHolder = PostState(null, null, null, null)

    init {
        // switchMap drops the previous lookup's source when a new request arrives, so only the
        // latest request's post reaches resultLiveData.
        val resultSource = requestLiveData.switchMap { RequestMapper(this, 0)(it) as LiveData<PostWrapper?> }
        val postMapper = RequestMapper(this, 1)

        resultLiveData.addSource(resultSource, Observer { postMapper(it) })
    }

    /** Looks up the page (a post) with this id; the result arrives on resultLiveData. */
    fun fetchArticleDetails(id: Long) {
        // The account id is fixed at 0 for page lookups.
        requestLiveData.value = SettingRequest(id, 0L)
    }

}
