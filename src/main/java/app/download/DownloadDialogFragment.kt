/*
 * Bottom sheet that lets the user pick a video quality and queue a download of one media item.
 * When the view is created, it prepares a silent preview player and a DownloadHelper for the same
 * item. The helper's onPrepared callback fills the quality list from the player's video tracks,
 * and waits for those tracks if they are not there yet. Pressing download applies the chosen
 * resolution and the player's audio and text languages to the helper, builds a request that
 * carries the item's metadata, hands it to the download service and closes the sheet. The player
 * and the helper are both released in onDestroy.
 */
package app.download

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.offline.DownloadHelper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import com.lorlevex.news.R
import app.databinding.FragmentDownloadBinding
import app.player.internal.PlayerHolder
import app.tracks.TrackUtil
import com.alsavio.custom.download.MyDownloadService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.IOException
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DownloadDialogFragment : BottomSheetDialogFragment(), DownloadHelper.Callback {

    /**
     * Non-null only between onCreateView and onDestroyView, so the sheet does not keep its views
     * after they are destroyed.
     */
    private var binding: FragmentDownloadBinding? = null

    /**
     * Backing list of quality choices; download reads the selected entry from here, while the
     * adapter only ever receives copies.
     */
    private val qualityItems = mutableListOf<DownloadQualityItem>()
    private val qualityAdapter = MultiTypeListAdapter(this)

    /**
     * Set in onViewCreated and again by each prepare callback; it stays uninitialized if the item
     * or context is missing, which onDestroy checks.
     */
    lateinit var downloadHelper: DownloadHelper
    private lateinit var player: ExoPlayer
    private var mediaItem: MediaItem? = null

    private val cancelListener = View.OnClickListener { dismiss() }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog =
            BottomSheetDialog(requireContext(), theme)

        // Opens fully expanded rather than starting in a partly collapsed state.
        bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED

        return bottomSheetDialog
    }

    /**
     * Narrows every period's selection to the chosen resolution. The max and min video size are
     * both set to the format's width and height, so a 1280x720 choice admits only 1280x720 video.
     * The text and audio languages that TrackUtil finds in the preview player are then added on
     * top.
     */
    private fun applyTrackSelection(
        format: Format,
    ) {
        // Returns without touching the selection once the fragment is detached.
        val context = this.context ?: return

        val x = 0 until downloadHelper.periodCount
        x.forEach { periodIndex ->
            downloadHelper.replaceTrackSelections(
                periodIndex,
                DefaultTrackSelector.Parameters.getDefaults(context)
                    .buildUpon()
                    .setMaxVideoSize(format.width, format.height)
                    .setMinVideoSize(format.width, format.height)
                    .build()
            )
        }

        downloadHelper.addTextLanguagesToSelection(
            false,
            *TrackUtil.getTrackLanguages(player, C.TRACK_TYPE_TEXT).toTypedArray()
        )

        downloadHelper.addAudioLanguagesToSelection(
            *TrackUtil.getTrackLanguages(player, C.TRACK_TYPE_AUDIO).toTypedArray()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave mediaItem null, and onViewCreated then builds neither the player
        // nor the helper.
        val mediaItemBundle = arguments?.getBundle("ARG_MEDIA_ITEM")
        mediaItem = mediaItemBundle?.run {
            MediaItem.fromBundle(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentDownloadBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::downloadHelper.isInitialized) {
            downloadHelper.release()
        }

        if (::player.isInitialized) {
            player.release()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onPrepareError(helper: DownloadHelper, e: IOException) {
        downloadHelper = helper

        Toast.makeText(requireContext(), getString(R.string.error_no_network_title), Toast.LENGTH_SHORT)
            .show()

        dismiss()
    }

    override fun onPrepared(helper: DownloadHelper, tracksInfoAvailable: Boolean) {
        downloadHelper = helper

        // The tracks come from the preview player, not from the helper, so the list shows what the
        // player resolved for this item.
        val videoTrackGroup = player.currentTracks.groups.find { group ->
            group.isSupported && group.mediaTrackGroup.type == C.TRACK_TYPE_VIDEO
        }

        if (videoTrackGroup != null) {
            MainScope().launch {
                qualityItems.addAll(
                    sortedTracks(videoTrackGroup)
                )
                // A copy is submitted so that later changes to qualityItems do not alter the list
                // the adapter holds.
                qualityAdapter.submitList(qualityItems.toList())
            }
        }
        // Prepared before the preview player has its tracks: the list is filled once it has them.
        else player.addListener(object : androidx.media3.common.Player.Listener {
            override fun onTracksChanged(tracks: Tracks) {
                // Track updates without video are ignored, and the listener stays registered.
                if (!tracks.containsType(C.TRACK_TYPE_VIDEO)) return
                // Removed before retrying, so this listener fills the list only once.
                player.removeListener(this)
                onPrepared(helper, tracksInfoAvailable)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = this.context
        val sourceItem = this.mediaItem

        if (context != null && sourceItem != null) {
            // The preview player is prepared but never played; it only exposes the item's tracks
            // and languages.
            player = ExoPlayer.Builder(context).build()

            // Rebuilt so that playback and download resolve the item from its request URI
            val mediaItem = MediaItem.Builder()
                .setMediaId(sourceItem.mediaId)
                .setUri(sourceItem.requestMetadata.mediaUri)
                .setMediaMetadata(sourceItem.mediaMetadata)
                .build()

            player.setMediaItem(mediaItem)
            player.playWhenReady = false
            player.prepare()

            // Media is fetched through the shared data source factory from PlayerHolder;
            // prepare(this) reports back through onPrepared or onPrepareError.
            downloadHelper = DownloadHelper.forMediaItem(
                context,
                mediaItem,
                DefaultRenderersFactory(context.applicationContext),
                PlayerHolder.sharedLazy.value as androidx.media3.datasource.DataSource.Factory
            )

            downloadHelper.prepare(this)

            // Without an item or a context, the download button gets no listener.
            binding!!.downloadButton.setOnClickListener { download(context, mediaItem) }
        }

        binding!!.qualityList.run {
            adapter = qualityAdapter
            itemAnimator = null
        }

        binding!!.cancelButton.setOnClickListener(cancelListener)
    }

    /**
     * Does nothing until a quality is selected, which can only happen after onPrepared has filled
     * the list.
     */
    private fun download(context: Context, mediaItem: MediaItem) {
        val qualityItem = qualityItems.firstOrNull { it.isSelected } ?: return
        applyTrackSelection(qualityItem.format)

        // The metadata travels with the request so notifications can show it later
        val parcel = Parcel.obtain()
        // The marshalled bytes become the request data, which DownloadNotificationHelper2
        // unmarshalls back into MediaMetadata.
        parcel.writeBundle(mediaItem.mediaMetadata.toBundle())
        val data = parcel.marshall()
        parcel.recycle()

        // The request id is the media id, which DownloadStateListener and DownloadViewModel
        // compare with the tracked item.
        val downloadRequest = downloadHelper.getDownloadRequest(
            mediaItem.mediaId,
            data
        )
        // The final false asks the service not to start in the foreground for this request.
        DownloadService.sendAddDownload(
            context,
            MyDownloadService::class.java,
            downloadRequest,
            false
        )
        dismiss()
    }

    companion object {
        /**
         * Builds one entry per distinct height from the supported tracks, tallest first, with only
         * the first entry selected. For heights 720, 1080, 720, 480, the first 720 is kept, giving
         * 1080, 720, 480 with 1080 selected.
         */
        private fun sortedTracks(
            videoTrackGroup: Tracks.Group,
        ): List<DownloadQualityItem> = videoTrackGroup
            .run {
                0 until length
            }
            .mapNotNull { trackIndex ->
                if (
                    !videoTrackGroup.isTrackSupported(trackIndex) ||
                    videoTrackGroup.mediaTrackGroup.length < 1
                ) {
                    return@mapNotNull null
                }

                return@mapNotNull DownloadQualityItem(
                    format = videoTrackGroup.getTrackFormat(trackIndex),
                    size = "",
                    isSelected = false,
                )
            }
            .distinctBy {
                it.format.height
            }
            .sortedByDescending {
                it.format.height
            }
            .mapIndexed { index, qualityItem ->
                qualityItem.copy(isSelected = index == 0)
            }
    }
}
