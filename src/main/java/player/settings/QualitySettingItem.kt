/*
 * Quality choice with a label, a frame size and a mutable selection flag.
 */
package player.settings

data class QualitySettingItem(
  val label: String,
  val width: Int,
  val height: Int,
  var isSelected: Boolean
) : EventItem() {}
