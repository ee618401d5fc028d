/*
 * Keeps process-wide analytics state in a singleton: a Long-to-Boolean cache, timing fields and an
 * optional dispatcher whose target is the application, which receives forwarded event names.
 */
package app.offer2

import android.text.TextUtils
import app.core.dispatch.TypedDispatcher
import com.lorlevex.news.MainApplication

object PipaAnalytics {
    val cache: MutableMap<Long, Boolean> = HashMap<Long, Boolean>()
    var appHolder: TypedDispatcher? = null

    var host: String? = null

    var sessionId: String? = null

    var lastEventTime: Long = 0

    var startTime: Long = 0

    fun getCached(l: Long): Boolean? {
        return cache[l]
    }

    fun getElapsedTime(): Long {
        // While startTime is still 0, this returns the raw epoch milliseconds.
        return System.currentTimeMillis() - startTime
    }

    fun clearCache() {
        cache.clear()
    }

    fun logEvent(event: String) {
        // Events are dropped while appHolder is null or the name is empty.
        appHolder?.let { holder ->
            if (!TextUtils.isEmpty(event)) {
                val context = holder.target as MainApplication
                val analytics = context.analyticsHelper
                analytics.trackEvent(event)
            }
        }
    }

}
