package push

import app.core.AppComponent
import app.core.ServiceComponentB
import app.services.ServiceInjector
import com.google.firebase.messaging.FirebaseMessagingService
import com.lorlevex.news.fcm.MyFirebaseMessagingService
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Base of the messaging service in Hilt's generated form: the service component is built from the
 * application's component, and onCreate injects the service once before Firebase starts it.
 */
abstract class BaseMessagingService : FirebaseMessagingService(), GeneratedComponentManager<Any> {
    @JvmField var injected = false
    private var component: Any? = null

    override fun generatedComponent(): Any = component ?: ServiceComponentB(
        (application as GeneratedComponentManager<*>).generatedComponent() as AppComponent
    ).also { component = it }

    override fun onCreate() {
        if (!injected) {
            injected = true
            (generatedComponent() as ServiceInjector).injectMyFirebaseMessagingService(this as MyFirebaseMessagingService)
        }
        super.onCreate()
    }
}
