package app.util

import android.content.Context
import android.text.format.DateUtils
import com.android.billingclient.api.ProductDetails

object DateFormatter {
    /** A publish date in seconds, shown relative to now ("5 minutes ago"). */
    @JvmStatic
    fun formatDate(context: Context, seconds: Long): String =
        DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    @JvmStatic
    fun format(context: Context, seconds: Long): String = formatDate(context, seconds)

    /**
     * The billing period ("P1M", "P3M", "P1Y") of the regular, infinitely recurring phase of the
     * first offer, the plan SubscriptionPlans.planToSku reads; null for a product without one.
     */
    @JvmStatic
    fun format(details: ProductDetails): String? =
        details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList
            ?.lastOrNull { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }?.billingPeriod
}
