package app.playback

/** A PlayerHost's controller: whether it is ready, and the value waiting to be played. Written from its callers. */
interface PlaybackController {
    val isReady: Boolean
    val pending: Any?
}
