/*
 * A video row that uses the parent ArticleAdapter's container and config, with player controls
 * enabled.
 */
package app.article

import android.view.View
import app.ui.clicks.VideoViewHolder

class OfferPlayerViewHolder(
val parent: ArticleAdapter, view: View): VideoViewHolder(view, parentContainer = parent.videoContainer, videoListConfig =  parent.videoListConfig) {
    init {
        playerView.useController = true
    }
}
