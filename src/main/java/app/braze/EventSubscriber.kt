package app.braze

import bo.app.ac0
import bo.app.b70
import bo.app.c70
import bo.app.cs
import bo.app.rc
import bo.app.tr

import com.braze.Braze
import com.braze.events.BrazePushEvent
import com.braze.events.IEventSubscriber
import com.braze.models.outgoing.BrazeProperties

class EventSubscriber(private val target: cs) : IEventSubscriber<tr> {

    override fun trigger(event: tr) {
        // Forwards each event unchanged to cs.a with the wrapped target.
        cs.a(target, event)
    }
}

class ClickEventSubscriber(private val target: b70) : IEventSubscriber<c70> {

    override fun trigger(event: c70) {
        b70.a(target, event)
    }
}

class ViewEventSubscriber(private val target: rc) : IEventSubscriber<ac0> {

    override fun trigger(event: ac0) {
        rc.a(target, event)
    }
}

class PushReceivedListener(private val braze: Braze) : IEventSubscriber<BrazePushEvent> {

    override fun trigger(event: BrazePushEvent) {
        // Only pushes whose extras contain "server_sent" are logged, and every extra, including
        // that key, becomes a property.
        if (event.notificationPayload.brazeExtras.containsKey("server_sent")) {
            braze.logCustomEvent(
                    "app_silent_push",
                    BrazeProperties().apply {
                        for (key in event.notificationPayload.brazeExtras.keySet()) {
                            // Bundle.getString yields null for values that are not strings.
                            addProperty(key, event.notificationPayload.brazeExtras.getString(key))
                        }
                    })
        }
    }
}
