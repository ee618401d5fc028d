package start

import org.robolectric.shadows.ShadowLooper

/** Lets the app's background work report back: runs the main looper until [done] holds, for at most [ms]. */
fun awaitMain(ms: Long = 15000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        if (done()) return true
        Thread.sleep(50)
    }
    return false
}
