/*
 * Shows a bottom sheet that lists player settings built from the player held in PlayerHolder.
 * onCreateView inflates the layout and creates the binding. onViewCreated then reads the player's
 * current tracks and playback speed and fills the caption, quality and speed item lists. It also
 * records one summary MainSettingItem per section in sectionItems, keyed 2, 3 and 4. Those
 * summaries are sorted with SortComparator and submitted to the adapter, while the detailed lists
 * stay in public fields. When no player is held, an empty list is submitted.
 */
package player.settings

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.coordinator.SortComparator
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as ConfirmDialogFragment
import app.download.MultiTypeListAdapter
import app.player.internal.PlayerHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.databinding.PlayerSettingsBinding
import com.lorlevex.news.R

class SettingsBottomSheet : ConfirmDialogFragment() {
  /**
   * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
   * exists.
   */
  var binding: PlayerSettingsBinding? = null
  var selectedFormat: Format? = null
  /**
   * One summary row per section, keyed 2 for captions, 3 for quality and 4 for playback speed.
   */
  val sectionItems: MutableMap<Int, MainSettingItem> = HashMap()
  /**
   * Holds caption choices for text tracks despite its name; once any caption exists, index 0 is
   * the Off entry.
   */
  val audioItems: MutableList<CaptionSettingItem> = ArrayList()
  /**
   * Holds video quality choices; when more than one quality exists, index 0 is the Auto entry.
   */
  val qualityItems: MutableList<QualitySettingItem> = ArrayList()
  var speedItems: MutableList<PlaybackSpeedSettingItem> = ArrayList()
  val adapter: MultiTypeListAdapter = MultiTypeListAdapter(this)
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val bottomSheetDialog: BottomSheetDialog = BottomSheetDialog(this.requireContext(), this.theme)
    // Opens fully expanded rather than at peek height.
    bottomSheetDialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
    return bottomSheetDialog
  }

  /**
   * 1f gives the localized normal label, 2f gives "2x" rather than "2.0x", and other speeds use
   * Float.toString, so 0.75f gives "0.75x".
   */
  fun formatSpeed(speed: Float): String {
    return if (speed == 1f) this.getString(R.string.playback_normal) else if (speed == 2f) "2x" else speed.toString() + "x"
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val view: View = inflater.inflate(2131558584, container, false)
    // If the list view is missing, the code throws at once and puts the resource name in the
    // message.
    val lvMainSettings: RecyclerView? = ViewBindings.findChildViewById(view, 2131363082)
    if (lvMainSettings == null) {
      val resourceName: String = view.resources.getResourceName(2131363082)
      throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    val root: FrameLayout = view as FrameLayout
    this.binding = PlayerSettingsBinding(lvMainSettings, root)
    return root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Dropping the binding releases view references after the view is destroyed; onViewCreated
    // relies on onCreateView setting it again.
    this.binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val lvMainSettings: RecyclerView = this.binding!!.lvMainSettings
    lvMainSettings.setAdapter(this.adapter)
    lvMainSettings.setItemAnimator(null)
    // Resets per-view state so that rebuilding the view does not duplicate rows; qualityItems is
    // cleared only when a video group is found.
    sectionItems.clear()
    audioItems.clear()
    this.selectedFormat = null
    val player: ExoPlayer? = PlayerHolder.player
    var label: String
    if (player != null) {
      for (group: Tracks.Group in player.getCurrentTracks().groups) {
        if (!group.isSupported()) {
          continue
        }

        val mediaTrackGroup: TrackGroup = group.mediaTrackGroup
        val trackType: Int = mediaTrackGroup.type
        val tracks: Array<Format> = Array(mediaTrackGroup.length) { mediaTrackGroup.getFormat(it) }
        val length: Int = mediaTrackGroup.length
        val isSelectedIndices: BooleanArray = BooleanArray(length) { group.isTrackSelected(it) }
        // Only text and video groups are used; groups of any other type are skipped.
        if (trackType != C.TRACK_TYPE_TEXT) {
          if (trackType != C.TRACK_TYPE_VIDEO) {
            continue
          }

          this.qualityItems.clear()
          var selectedIndex: Int = -1
          var count: Int = 0
          for (i in 0 until length) {
            if (!group.isTrackSupported(i)) {
              continue
            }

            val isSelected: Boolean = isSelectedIndices[i]
            val format: Format = tracks[i]
            this.qualityItems.add(
              QualitySettingItem(
                "${format.height}p",
                format.width,
                format.height,
                isSelected
              )
            )
            if (isSelected) {
              count++
              selectedIndex = i
            }
          }
          // More than one selected video track means no single quality applies, so every row is
          // unmarked and Auto is shown; for example, 360p and 720p both selected gives a count of
          // 2.
          if (count > 1) {
            for (qualityItem: QualitySettingItem in this.qualityItems) {
              qualityItem.isSelected = false
            }
            selectedIndex = -1
          }
          // With only one quality there is nothing to choose, so neither the Auto entry nor the
          // quality section is added.
          if (this.qualityItems.size > 1) {
            this.qualityItems.add(0, QualitySettingItem(this.getString(R.string.str_auto), -1, -1, count > 1))
            // The summary uses the height of the single selected track, so selecting index 1 at
            // 720p shows "720p"; otherwise it shows Auto.
            val mainSettingItem: MainSettingItem = MainSettingItem(
              R.drawable.ic_setting_settings, this.getString(
                R.string.str_quality
              ),
              if (selectedIndex != -1) "${tracks[selectedIndex].height}p" else this.getString(R.string.str_auto)
            )
            sectionItems[3] = mainSettingItem
          }
        } else {
          for (i in 0 until length) {
            if (!group.isTrackSupported(i)) {
              continue
            }

            val isSelected: Boolean = isSelectedIndices[i]
            val format: Format = tracks[i]
            // Text tracks without a language are not offered.
            if (TextUtils.isEmpty(format.language)) {
              continue
            }

            this.audioItems.add(
              CaptionSettingItem(
                format.label,
                format.language,
                isSelected
              )
            )
            if (!isSelected) {
              continue
            }

            // If several text tracks are selected, the last one wins.
            this.selectedFormat = format
          }
        }
      }

      if (audioItems.isNotEmpty()) {
        // Off is marked when no text track is selected; the summary shows the selected track's
        // label, or an empty string.
        this.audioItems.add(0, CaptionSettingItem(this.getString(R.string.str_off), null, this.selectedFormat == null))
        label = this.getString(R.string.str_caption)
        val mainSettingItem: MainSettingItem = MainSettingItem(
          R.drawable.ic_setting_caption,
          label,
          this.selectedFormat?.label ?: ""
        )
        sectionItems[2] = mainSettingItem
      }
    }
    val currentPlayer: ExoPlayer? = PlayerHolder.player
    if (currentPlayer != null) {
      val speeds: List<Float> = listOf<Float>(0.25f, 0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f)
      val result: MutableList<PlaybackSpeedSettingItem> = ArrayList<PlaybackSpeedSettingItem>(speeds.size)
      for (item: Float in speeds) {
        label = this.formatSpeed(item)
        // Uses exact float equality, so a speed outside the list, such as 1.1f, marks no row while
        // the summary still shows "1.1x".
        val selected: Boolean = item == currentPlayer.getPlaybackParameters().speed
        result.add(
          PlaybackSpeedSettingItem(
            label,
            item,
            selected
          )
        )
      }
      this.speedItems = result
      label = this.getString(R.string.str_playback_speed)
      val mainSettingItem: MainSettingItem = MainSettingItem(
        R.drawable.ic_setting_multi_speed, label,
        this.formatSpeed(currentPlayer.getPlaybackParameters().speed)
      )
      sectionItems[4] = mainSettingItem
    }
    // Entries are ordered with SortComparator, and only the summary items reach the adapter.
    val sortedEntries: List<Map.Entry<Int, MainSettingItem>> = sectionItems.entries.sortedWith(SortComparator(13))
    val result5: MutableList<MainSettingItem> = ArrayList<MainSettingItem>(sortedEntries.size)
    for (entry: Map.Entry<Int, MainSettingItem> in sortedEntries) {
      result5.add(entry.value)
    }
    adapter.submitList(result5 as List<Any>)
  }
}
