package app.tracks

import androidx.media3.common.C
import androidx.media3.common.Player

object TrackUtils {
    /**
     * The language of the player's selected text track; with [anyTrack], of the first text track
     * that has one when none is selected. Null when there is none.
     */
    fun findPreferredTextLanguage(player: Player, anyTrack: Boolean): String? {
        val formats = player.currentTracks.groups
            .filter { it.type == C.TRACK_TYPE_TEXT }
            .flatMap { group -> (0 until group.length).map { group.isTrackSelected(it) to group.getTrackFormat(it) } }
        return formats.firstOrNull { it.first && it.second.language != null }?.second?.language
            ?: if (anyTrack) formats.firstOrNull { it.second.language != null }?.second?.language else null
    }
}
