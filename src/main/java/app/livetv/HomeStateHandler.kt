/*
 * Applies view-model states to a ChannelVideoFragment's views. Schedule states refresh the program
 * list and the on-now title. Channel states pick the fragment's channel, show its thumbnail and
 * turn its first stream into a playable post. Any other state object is ignored, and the handler
 * keeps no state of its own, since everything it reads and writes lives on the fragment.
 */
package app.livetv

import android.view.View
import app.model.PostEntity
import app.remote.Error
import app.remote.Success
import com.bumptech.glide.Glide
import com.lorlevex.news.R
import com.lorlevex.news.db.entities.PostWrapper
import S2.h_2
import S2.q_2

class HomeStateHandler {



    fun handleStates(state: Any, fragment: ChannelVideoFragment) {
        when (state) {
            is ScheduleState -> {
                // Only a finished load (Success or Error) stops the pull-to-refresh spinner; any
                // other result leaves it running.
                when (state.result) {
                    is Success, is Error -> fragment.refreshLayout.isRefreshing = false
                }

                fragment.scheduleListAdapter.submitList(state.scheduleList)
                fragment.currentNewsTitleText.text = state.onNowItem?.title ?: ""
            }

            is ChannelUiState -> {
                // A channel list without the fragment's channelId changes nothing on screen.
                state.tvChannels.find { it.channelId == fragment.channelId }?.let { channel ->
                    Glide.with(fragment).load(channel.thumbnail)
                        .placeholder(R.drawable.default_thumb)
                        .f()
                        .w(q_2.c, h_2())
                        .into(fragment.topThumbnail)


                    channel.sourceList.firstOrNull()?.let { source ->
                        var postEntity = PostEntity(
                            id = 0,
                            title = channel.channelName,
                            thumbnailSmall = channel.thumbnailSmall,
                            thumbnail = channel.thumbnail,
                            videoUrl = source.high,
                        )

                        val post = PostWrapper(postEntity)


                        if (fragment.isFragmentVisible()) {
                            fragment.playPost(post)
                            fragment.topThumbnail.setVisibility(View.GONE)
                            fragment.topPlayIcon.setVisibility(View.GONE)
                        }
                        // Set whether or not the post was played just above, so the fragment
                        // always holds the latest post built here.
                        fragment.pendingPost = post

                    }
                    if (fragment.playerViewModel.player?.isPlaying == true) {
                        fragment.topThumbnail.setVisibility(View.GONE)
                        fragment.topPlayIcon.setVisibility(View.GONE)
                    }


                }

            }
        }
    }
}
