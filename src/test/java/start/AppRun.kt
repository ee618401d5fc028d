package start

import android.app.Activity
import android.content.Intent
import app.offer2.PipaAnalytics
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

/**
 * The host's part of startActivityForResult, which Robolectric leaves undone: starts the activity that [from]
 * asked for last (as the package manager resolves it), answers its request first while it waits on one, and
 * hands its result back.
 */
fun answerRequest(from: Activity) {
    val request = shadowOf(from).nextStartedActivityForResult ?: return
    val name = from.packageManager.resolveActivity(request.intent, 0)!!.activityInfo.name
    val started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java), Intent(request.intent)).setup().get()
    if (!started.isFinishing) answerRequest(started)
    awaitMain { started.isFinishing }
    shadowOf(from).receiveResult(request.intent, shadowOf(started).resultCode, shadowOf(started).resultIntent)
}
