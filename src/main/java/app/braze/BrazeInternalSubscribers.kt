package app.braze

import bo.app.ac0
import bo.app.b70
import bo.app.c70
import bo.app.cs
import bo.app.rc
import bo.app.tr

import com.braze.events.IEventSubscriber

// Braze SDK internal event subscribers that R8 merged into the app's subscriber class. Not built:
// they exist inside the Braze SDK itself.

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
