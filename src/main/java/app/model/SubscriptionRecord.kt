/*
 * Holds a product's subscription details as plain text and derives its status from the stored
 * status string. The reference it exposes is the expiry date text.
 */
package app.model

import billing.SubscriptionInfo
import billing.SubscriptionStatus

class SubscriptionRecord : SubscriptionInfo {

    var productId: String? = null

    var name: String? = null

    var type: String? = null

    var title: String? = null

    var description: String? = null

    var status: String? = null

    var expiryDate: String? = null

    override val reference: String? get() = expiryDate

    /**
     * Only the exact text "active" maps to ACTIVE; null or any other text gives EXPIRED.
     */
    override fun statusAt(atTimeMillis: Long): SubscriptionStatus {
        // Only the stored status counts; the given time is not considered
        return when (status) {
            "active" -> SubscriptionStatus.ACTIVE
            else     -> SubscriptionStatus.EXPIRED
        }
    }
}
