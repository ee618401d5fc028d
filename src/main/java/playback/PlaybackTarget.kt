package playback

/** Where VideoActivity plays the current item: the local ExoPlayer or the connected cast receiver. */
enum class PlaybackTarget {
    LOCAL,
    REMOTE,
}
