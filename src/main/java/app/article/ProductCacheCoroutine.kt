package app.article

import app.account3.FetchPostDetails
import app.model.AccountEntity

class ProductCacheCoroutine(
    private val viewModel: FeedViewModel,
    private val account: AccountEntity?,
    private val startTime: Long,
    private val endTime: Long
) : suspend (V7.z_2) -> Unit {
    override suspend fun invoke(scope: V7.z_2) {
        val context = androidx.media3.exoplayer.ima.d_2(12)


        // The three caches are keyed by startTime. Each entry is created empty once and stored, so
        // later calls with the same startTime hand the same objects to FetchPostDetails.
        viewModel.repository.apply {
            var comments = commentCache[startTime]
            if (comments == null) {
                comments = androidx.lifecycle.L_2(
                    emptyList()
                )


                commentCache[startTime] = comments
            }


            var channels = channelCache[startTime]
            if (channels == null) {
                channels = androidx.lifecycle.L_2(emptyList())


                channelCache[startTime] = channels
            }


            var liveData = postCache[startTime]
            if (liveData == null) {
                liveData = androidx.lifecycle.L_2(
                    emptyList()
                )
                postCache[startTime] = liveData
            }


            V7.C_2.x(
                c8.d_2.b,
                FetchPostDetails(
                    this,
                    startTime,
                    context,
                    comments,
                    channels,
                    liveData,
                    account
                )
            )


            val rangeKey = RangeKey()
            rangeKey.endTime = endTime
            rangeKey.startTime = startTime
            rangeKey.active = true
            viewModel.triggerLive.j(rangeKey)
            // Falls back to user id 0 when there is no user data.
            viewModel.subscriptionTrigger.j(BookmarkKey(startTime, viewModel.userData?.id ?: 0L))
        }
    }
}
