package billing

/** A subscription of any source (Play or server record), as the paywall rules read it. */
interface SubscriptionInfo {
    /** What the rules match the subscription by. */
    val reference: String?

    fun statusAt(atTimeMillis: Long): SubscriptionStatus
}
