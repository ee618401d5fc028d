// Library code that R8 merged into ArticleViewHolder; the real library runs it. Not built.
// (an ads SDK's "no_ads_fallback" analytics event; nothing in the app calls it)
package app.ui.article

import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsClient
import com.onetrust.otpublishers.headless.Internal.Helper.e_2

    companion object {

        /**
         * Logs an event with action "no_ads_fallback" and the given flow, under the id from
         * SessionPoller's config.
         */
        @JvmStatic
        fun sendNoAdsFallback(context: Context?, s: String?) {
            val b = Bundle()
            b.putString("action", "no_ads_fallback")
            b.putString("flow", s)
            val poller = SessionPoller.instance
            val analytics = poller.analytics
            AnalyticsClient.logEvent(context, poller.config.id, b, e_2(analytics))
        }
    }
