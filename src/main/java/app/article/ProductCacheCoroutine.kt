/*
 * Makes sure a live-data list exists for the given start time in each of the repository's comment,
 * program and post caches, creating any missing one with an empty list. It then runs
 * FetchPostDetails with those lists on the IO dispatcher. When the fetch returns, it posts a
 * RangeKey and a BookmarkKey to the view model's triggers.
 */
package app.article

import kotlinx.coroutines.CoroutineScope

import app.account3.FetchPostDetails
import app.model.AccountEntity

class ProductCacheCoroutine(
    private val viewModel: FeedViewModel,
    private val account: AccountEntity?,
    private val startTime: Long,
    private val endTime: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = null


        viewModel.repository.apply {
            // Each cache is keyed by startTime. An existing entry is reused, so observers already
            // attached to that live data keep receiving updates.
            var comments = commentCache[startTime] as androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>?
            if (comments == null) {
                comments = androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>(
                    emptyList()
                )


                commentCache[startTime] = comments
            }


            var channels = programCache[startTime] as androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>?
            if (channels == null) {
                channels = androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>(emptyList())


                programCache[startTime] = channels
            }


            var liveData = postCache[startTime] as androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>?
            if (liveData == null) {
                liveData = androidx.lifecycle.MutableLiveData<List<com.lorlevex.news.server.response.RawPostRecommended>?>(
                    emptyList()
                )
                postCache[startTime] = liveData
            }


            // withContext suspends until the fetch finishes, so the trigger posts below run only
            // after the lists have been handed to it.
            kotlinx.coroutines.withContext(
                kotlinx.coroutines.Dispatchers.IO) {
                FetchPostDetails(
                    this@apply,
                    startTime,
                    context,
                    comments,
                    channels,
                    liveData,
                    account
                )()
            }


            val rangeKey = RangeKey()
            rangeKey.endTime = startTime
            rangeKey.startTime = endTime
            rangeKey.enabled = true
            viewModel.triggerLive.postValue(rangeKey)
            // Without a loaded user, the bookmark key carries id 0.
            viewModel.subscriptionTrigger.postValue(BookmarkKey(startTime, viewModel.userData?.id ?: 0L))
        }
    }
}
