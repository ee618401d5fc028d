package billing

/** Where a subscription stands at a given time; NOT_SURE is a past expiry still set to renew. */
enum class SubscriptionStatus {
    ACTIVE,
    EXPIRED,
    NOT_SURE
}
