/*
 * Caption choice with a display label, value and selection flag.
 */
package player.settings

data class CaptionSettingItem(
  val label: String?,
  val value: String?,
  val isSelected: Boolean
) : EventItem() {}
