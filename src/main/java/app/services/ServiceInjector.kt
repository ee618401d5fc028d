package app.services

import com.lorlevex.news.fcm.MyFirebaseMessagingService

/** What the service component injects into the app's services (Hilt's generated injector). */
interface ServiceInjector {
    fun injectMyFirebaseMessagingService(service: MyFirebaseMessagingService)
}
