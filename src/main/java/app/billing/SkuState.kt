package app.billing

/** Purchase state of a SKU, as BillingClientManager publishes it for each known SKU. */
enum class SkuState {
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
}
