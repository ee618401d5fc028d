/*
 * Settings row holding an icon resource, a label and a value.
 */
package player.settings

data class MainSettingItem(val icon: Int, val label: String, val value: String?) : EventItem() {}
