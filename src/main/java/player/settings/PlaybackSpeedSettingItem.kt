/*
 * Playback speed choice with a label, a speed and a selection flag.
 */
package player.settings

data class PlaybackSpeedSettingItem(val label: String, val value: Float, val isSelected: Boolean) : EventItem() {}
