package app.player

/**
 * A paged player screen as PageChangeListener's default kind drives it: [isDragging] while the
 * user drags a page before [controller] is ready, [restart] when a drag ends with a pending value,
 * [release] when another page is selected. Written from its callers.
 */
interface PlayerHost {
    var isDragging: Boolean
    val controller: Any?

    fun release()

    fun restart()
}
