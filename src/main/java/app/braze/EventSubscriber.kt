/*
 * When a push event arrives whose Braze extras contain the key server_sent, logs a custom event
 * named app_silent_push that carries every extra as a string property; other pushes log nothing.
 */
package app.braze

import com.braze.Braze
import com.braze.events.BrazePushEvent
import com.braze.events.IEventSubscriber
import com.braze.models.outgoing.BrazeProperties

class PushReceivedListener(private val braze: Braze) : IEventSubscriber<BrazePushEvent> {

    override fun trigger(event: BrazePushEvent) {
        if (event.notificationPayload.brazeExtras.containsKey("server_sent")) {
            braze.logCustomEvent(
                    "app_silent_push",
                    BrazeProperties().apply {
                        for (key in event.notificationPayload.brazeExtras.keySet()) {
                            addProperty(key, event.notificationPayload.brazeExtras.getString(key))
                        }
                    })
        }
    }
}
