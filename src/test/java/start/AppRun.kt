package start

import app.offer2.PipaAnalytics
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer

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

/** Starts the backend stand-in on a free port and points the app at it (the news.backend setting). */
fun startStandIn(): BackendServer = BackendServer.start(0).also { System.setProperty("news.backend", it.baseUrl()) }

fun stopStandIn(server: BackendServer) {
    server.stop()
    System.clearProperty("news.backend")
}

/** A fresh process's paywall rules clock: PipaAnalytics keeps it statically between test classes. */
fun resetRulesClock() {
    PipaAnalytics.lastEventTime = 0
    PipaAnalytics.startTime = 0
}
