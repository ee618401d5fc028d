package app.download

import android.annotation.SuppressLint
import android.view.View
import app.player.internal.PlayerHolder
import player.settings.CaptionSettingItem
import player.settings.MainSettingItem
import player.settings.PlaybackSpeedSettingItem
import player.settings.QualitySettingItem
import player.settings.SettingsBottomSheet

/**
 * Click on a MultiTypeListAdapter row; kind fixes the item type. 1 selects a download quality, 2
 * opens a settings section (its captions, qualities or speeds), 3-5 apply a caption, quality or
 * speed to PlayerHolder.player and close the sheet.
 */
class RowClickListener(val kind: Int, adapter: MultiTypeListAdapter?, val item: Any) : View.OnClickListener {
    val adapter = adapter!!

    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        if (kind == 1) {
            // The rows are the dialog's own items, so the selection it reads changes with them.
            for (option in adapter.currentList) {
                (option as DownloadQualityItem).isSelected = option === item
            }
            adapter.notifyDataSetChanged()
            return
        }
        val sheet = adapter.itemClickListener as SettingsBottomSheet
        if (kind == 2) {
            val section = sheet.sectionItems.entries.first { it.value == item as MainSettingItem }.key
            adapter.submitList(
                when (section) {
                    2 -> sheet.audioItems.toList<Any>()
                    3 -> sheet.qualityItems.toList<Any>()
                    else -> sheet.speedItems.toList<Any>()
                }
            )
            return
        }
        val player = PlayerHolder.player
        if (player != null) {
            val builder = player.trackSelectionParameters.buildUpon()
            when (kind) {
                3 -> player.trackSelectionParameters =
                    builder.setPreferredTextLanguage((item as CaptionSettingItem).value).build()
                4 -> {
                    val quality = item as QualitySettingItem
                    // "Auto" (-1) lifts the size limits; a height pins the video to that size.
                    player.trackSelectionParameters = if (quality.height == -1) {
                        builder.clearVideoSizeConstraints().setMinVideoSize(0, 0).build()
                    } else {
                        builder.setMaxVideoSize(quality.width, quality.height)
                            .setMinVideoSize(quality.width, quality.height).build()
                    }
                }
                else -> player.setPlaybackSpeed((item as PlaybackSpeedSettingItem).value)
            }
        }
        sheet.dismiss()
    }
}
