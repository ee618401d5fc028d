package app.article

import android.view.View
import app.ui.clicks.VideoViewHolder

class OfferPlayerViewHolder(
val parent: ArticleAdapter, view: View): VideoViewHolder(view, videoContainer = parent.videoContainer, config =  parent.videoListConfig) {
    init {
        // This holder's player view always has playback controls enabled.
        playerView.useController = true
    }
}
