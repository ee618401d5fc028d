package app.article

/**
 * The library-only kinds of UiActionHandler: 6 cancels a kotlinx-coroutines Handler dispatcher
 * timeout, 7 a library continuation; both reach into obfuscated library classes, so they stay out
 * of the build.
 */
fun UiActionHandler.invokeLibraryKind(p0: Any?) {
        when (kind) {
            6 -> {
                val context = p0 as Throwable?
                val author = target as W7.d_2
                author.b.removeCallbacks(argument as DispatchRunnable?)
            }
            7 -> {
                val throwable = p0 as Throwable?
                val position = argument as d8.c_2
                (target as d8.d_2).e(null)
            }
        }
}
