package app.media

/** Checks on featured video links. */
object VideoUrls {
    /**
     * True for an embed player link ("…/embed/…", e.g. a YouTube iframe src), which the feeds show
     * as an article row instead of playing it in the list's player.
     */
    @JvmStatic
    fun isEmbedUrl(url: String): Boolean = url.contains("/embed/")
}
