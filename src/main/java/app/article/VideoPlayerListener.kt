package app.article

import android.view.View
import java.util.regex.Pattern

class VideoPlayerListener(
  private val fragment: ArticleDetailFragment,
  private val videoUrl: String?,
  private val host: androidx.fragment.app.N_2
) : r6.a_2() {

  override fun c(youTubePlayer: q6.e_2) {
    fragment.videoPlayerController = youTubePlayer
    (youTubePlayer as u6.g_2).c.add(fragment.playbackStateHolder)
    val matcher = Pattern.compile(
      "https?://(?:m.)?(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?(?:feature=youtu.be&)?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)",
      Pattern.CASE_INSENSITIVE
    )
      .matcher(videoUrl ?: "")
    val videoId: String? = if (matcher.find()) matcher.group(1) else null
    videoId?.let {
      // Invokes the player function by name with its arguments
      (fragment.videoPlayerController as u6.g_2?)?.let { player ->
        player.a(player.a, "loadVideo", videoId, fragment.playbackSpeed)
      }
    }
    if (fragment.isPlayWhenReady) {
      (fragment.videoPlayerController as u6.g_2?)?.let { it.a(it.a, "playVideo") }
    } else {
      (fragment.videoPlayerController as u6.g_2?)?.let { it.a(it.a, "pauseVideo") }
    }
  }

  override fun b(youTubePlayer: q6.e_2, error: q6.c_2) {
    super.b(youTubePlayer, error)
    // On error the player view is replaced by the thumbnail and play icon, and clicks go to the
    // thumbnail.
    fragment.youTubePlayerView.visibility = View.GONE
    fragment.topThumbnail.visibility = View.VISIBLE
    fragment.requestManager.n(fragment.commentsHolder.postWrapper?.post?.timestamp)
      .into(fragment.topThumbnail)
    fragment.topThumbnail.setOnClickListener(ThumbnailClickListener(0, fragment, host))
    fragment.topPlayIcon.visibility = View.VISIBLE
  }
}
