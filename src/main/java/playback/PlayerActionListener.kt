package playback

/**
 * The player host that the custom controls call back into; VideoActivity is one. Its controls
 * leave fullscreen through it (the host's exitFullscreen).
 */
interface PlayerActionListener {
    fun exitFullscreen()
}
