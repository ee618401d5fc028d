/*
 * Builds each Braze push notification with Braze's own builder, then moves it onto a channel whose
 * id is the app's package name. When Braze returns no builder, no notification is produced.
 */
package notification

import android.app.Notification
import android.content.Context
import com.braze.IBrazeNotificationFactory
import com.braze.models.push.BrazeNotificationPayload

/** Braze's notification, posted on the app's own channel (its package name). */
class BrazeNotificationFactory(val context: Context) : IBrazeNotificationFactory {
    override fun createNotification(payload: BrazeNotificationPayload): Notification? {
        val builder = com.braze.push.BrazeNotificationFactory.populateNotificationBuilder(payload) ?: return null
        return builder.setChannelId(context.packageName).build()
    }
}
