/*
 * Connects an embedded YouTube player to the article detail fragment. When the player is ready, it
 * hands the player and the playback-state listener to the fragment, loads the video whose id comes
 * from the URL at the fragment's speed, and then plays or pauses according to the fragment's flag.
 * When the player fails, it hides the player and shows a clickable thumbnail with a play icon.
 */
package app.article

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener

import android.view.View
import java.util.regex.Pattern

class VideoPlayerListener(
  private val fragment: ArticleDetailFragment,
  private val videoUrl: String?,
  private val host: androidx.fragment.app.FragmentActivity
) : AbstractYouTubePlayerListener() {

  override fun onReady(youTubePlayer: YouTubePlayer) {
    fragment.videoPlayerController = youTubePlayer
    youTubePlayer.addListener(fragment.playbackStateHolder)
    val matcher = Pattern.compile(
      "https?://(?:m.)?(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?(?:feature=youtu.be&)?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)",
      Pattern.CASE_INSENSITIVE
    )
      .matcher(videoUrl ?: "")
    val videoId: String? = if (matcher.find()) matcher.group(1) else null
    videoId?.let {
      // Invokes the player function by name with its arguments
      fragment.videoPlayerController?.let { player ->
        player.loadVideo(videoId, fragment.playbackSpeed)
      }
    }
    // This runs even when no id was found.
    if (fragment.isPlayWhenReady) {
      fragment.videoPlayerController?.let { it.play() }
    } else {
      fragment.videoPlayerController?.let { it.pause() }
    }
  }

  override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {
    super.onError(youTubePlayer, error)
    fragment.youTubePlayerView.visibility = View.GONE
    fragment.topThumbnail.visibility = View.VISIBLE
    fragment.requestManager.load(fragment.commentsHolder.post?.post?.thumbnail)
      .into(fragment.topThumbnail)
    fragment.topThumbnail.setOnClickListener(ActionClickListener2(0, fragment, host))
    fragment.topPlayIcon.visibility = View.VISIBLE
  }
}
