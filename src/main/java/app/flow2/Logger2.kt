package app.flow2

/**
 * Checks on post video links.
 */
object Logger2 {
    /**
     * True for a link straight to a video file or HLS playlist (".mp4", ".m3u8", query ignored),
     * which the player opens as it is.
     */
    @JvmStatic
    fun isDirectVideoUrl(url: String): Boolean {
        val path = url.substringBefore('?').lowercase()
        return path.endsWith(".m3u8") || path.endsWith(".mp4")
    }
}
