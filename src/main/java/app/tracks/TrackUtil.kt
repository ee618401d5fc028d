package app.tracks

import androidx.media3.common.Player

object TrackUtil {
    /** The distinct languages of the player's current tracks of [trackType] (C.TRACK_TYPE_*). */
    fun getTrackLanguages(player: Player, trackType: Int): List<String> =
        player.currentTracks.groups
            .filter { it.type == trackType }
            .flatMap { group -> (0 until group.length).mapNotNull { group.getTrackFormat(it).language } }
            .distinct()
}
