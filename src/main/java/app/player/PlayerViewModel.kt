/*
 * Owns a single ExoPlayer for its lifetime and switches it between posts. setCurrentPost is the
 * entry point: it saves the outgoing post's position when leaving feed mode, then builds a
 * MediaItem for the new post. The item reuses a download-index entry's request when one exists,
 * and the plain URL otherwise. It then prepares the player and seeks to either the default
 * position or the saved one. Positions are written back through a PostUpdateTask on the
 * repository's executor after the local account is loaded on the IO dispatcher. The player is
 * released in onCleared.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.account3.AccountRepository
import app.account3.PostRepository
import app.account3.PostUpdateTask
import app.core.PrefsWriter
import app.detail.Post
import com.lorlevex.news.R
import app.player.internal.createCacheDataSourceFactory
import app.player.internal.getDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PlayerViewModel(
    val context: Context,
    val postRepository: PostRepository,
    val sharedPrefs: PrefsWriter,
    private val accountRepository: AccountRepository
) : ViewModel() {
    /**
     * This is null only after onCleared; callers use safe calls, so a cleared view model ignores
     * playback requests.
     */
    var player: ExoPlayer?
    private val mediaSourceFactory: DefaultMediaSourceFactory
    private var currentPost: Post? = null
    var currentMediaItem: MediaItem? = null
    /**
     * True while the current post is shown in detail mode; positions are then never saved, either
     * in savePlaybackPosition or when switching posts.
     */
    private var keepPosition = false
    var preferredSubtitle: String?

    init {
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // This is read before the player exists, so PlayerListener has the stored language to
        // compare against on the first track change.
        preferredSubtitle = sharedPrefs.prefs.getString("PREFERRED_SUBTITLE", null)

        mediaSourceFactory = DefaultMediaSourceFactory(
            createCacheDataSourceFactory(context))

        val player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(audioAttributes, true)
            .build()
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .clearOverridesOfType(C.TRACK_TYPE_TEXT)
            .setIgnoredTextSelectionFlags(C.SELECTION_FLAG_FORCED.inv())
            .build()
        player.addListener(PlayerListener(player, this))
        this.player = player
    }

    override fun onCleared() {
        player?.release()
        player = null
    }

    fun createMediaItem(
        url: String,
        post: Post,
        captionUrl: String?
    ): MediaItem {
        // An entry in the download index means the download manager knows this URL, so the item is
        // rebuilt from the stored download request instead of the raw URL; both branches attach
        // the same metadata.
        val existingDownload = getDownloadManager(context).downloadIndex.getDownload(url)
        return if (existingDownload != null) {
            existingDownload.request.toMediaItem()
                .buildUpon()
                .setAdsConfiguration(captionUrl?.let {
                    MediaItem.AdsConfiguration.Builder(Uri.parse(it)).build() })
                .setRequestMetadata(
                    MediaItem.RequestMetadata.Builder()
                        .setMediaUri(Uri.parse(url))
                        .build()
                )
                .setMediaMetadata(buildMetadata(post))
                .build()
        } else {
            MediaItem.Builder()
                .setMediaId(url)
                .setUri(url)
                .setAdsConfiguration(captionUrl?.let {
                    MediaItem.AdsConfiguration.Builder(Uri.parse(it)).build() })
                .setRequestMetadata(
                    MediaItem.RequestMetadata.Builder()
                        .setMediaUri(Uri.parse(url))
                        .build()
                )
                .setMediaMetadata(buildMetadata(post))
                .build()
        }
    }

    private fun buildMetadata(post: Post): MediaMetadata {
        val artwork = if (TextUtils.isEmpty(post.imageUrl())) {
            Uri.parse("android.resource://" +
                    "${context.resources.getResourcePackageName(R.drawable.vanilla_icon)}/" +
                    context.resources.getResourceTypeName(R.drawable.vanilla_icon) + "/" +
                    context.resources.getResourceEntryName(R.drawable.vanilla_icon)
            )
        } else {
            Uri.parse(post.imageUrl())
        }
        return MediaMetadata.Builder()
            .setTitle(post.title)
            .setArtist(post.authorNames())
            .setArtworkUri(artwork)
            .build()
    }

    /**
     * This matches only when the post id, the detail/feed mode and the video URL all agree, so
     * reopening the same post in the other mode counts as a new one.
     */
    fun isCurrentPost(post: Post, isDetail: Boolean) = currentPost?.id == post.id &&
            keepPosition == isDetail && currentPost?.videoUrl == post.videoUrl

    fun savePlaybackPosition() {
        val player = player
        if (player != null && currentPost != null && !keepPosition) {
            val postId = currentPost!!.id
            // Ended or live items get C.TIME_UNSET, which is negative, so the position check below
            // skips the write. The position is read here, on the calling thread, before the work
            // moves to IO.
            val position = if (player.playbackState == Player.STATE_ENDED ||
                player.isCurrentMediaItemLive) C.TIME_UNSET else player.currentPosition

            viewModelScope.launch(Dispatchers.IO) {
                val localAccount = accountRepository.loadLocalAccount()
                if (position >= 0L) {
                    postRepository.executor.execute(
                        PostUpdateTask(postRepository, localAccount, postId, position))
                }
            }
        }
    }

    fun setCurrentPost(post: Post?, isDetail: Boolean) {
        if (post == null) {
            // The player keeps its loaded media here; only the saved position and currentMediaItem
            // change.
            if (currentPost != null && !keepPosition) {
                savePlaybackPosition()
            }
            currentMediaItem = null
        } else if (currentPost != post) {
            // Saving happens before currentPost is replaced, so savePlaybackPosition still sees
            // the outgoing post and the player's position within it. A post with the same id but
            // different fields skips the save and is still reloaded.
            if (currentPost != null && currentPost?.id != post.id && !keepPosition) {
                savePlaybackPosition()
            }

            // The videoUrl!! throws for a post without a video, so callers must only pass video
            // posts here.
            val mediaItem = createMediaItem(
                post.videoUrl!!,
                post,
                null
            )
            player?.setMediaItem(mediaItem)
            player?.prepare()
            // C.TIME_UNSET seeks to the item's default position; feed mode resumes
            // post.sortKeyValue(), the saved position.
            player?.seekTo(if (isDetail) C.TIME_UNSET else post.sortKeyValue())
            currentMediaItem = mediaItem
        }

        // This is assigned last, so both branches leave the view model on the requested post and
        // mode, even when the post was equal and nothing was reloaded.
        currentPost = post
        keepPosition = isDetail
    }
}
