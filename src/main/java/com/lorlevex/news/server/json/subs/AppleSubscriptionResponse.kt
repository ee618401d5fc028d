/*
 * Models a subscription status record for the Apple store as returned by the server, with every
 * JSON key optional. Computed properties turn its string fields into values the rest of the app
 * can use. They give epoch milliseconds for the purchase and expiry dates, an owning package name,
 * an ISO 8601 period and a readable description, the last three taken from the product id. Two
 * flags report the active and auto-renewing states. None of these properties throws; each falls
 * back to 0, an empty string, the raw product id or false.
 */
package com.lorlevex.news.server.json.subs

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Locale
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing nullable string stays null, and packageName and product default to empty, which the
 * getters below treat as absent; orderId is read from the key 'original_transaction_id'.
 */
@JsonClass(generateAdapter = true)
data class AppleSubscriptionResponse(
    @Json(name = "status")
    val status: String? = null,

    @Json(name = "state")
    val state: String? = null,

    @Json(name = "currentDate")
    val currentDate: String? = null,

    @Json(name = "purchaseDate")
    val purchaseDate: String? = null,

    @Json(name = "expiresDate")
    val expiresDate: String? = null,

    @Json(name = "gracePeriodExpiresDate")
    val gracePeriodExpiresDate: String? = null,

    @Json(name = "inBillingRetry")
    val inBillingRetry: String? = null,

    @Json(name = "autoRenewStatus")
    val autoRenewStatus: String? = null,

    @Json(name = "packageName")
    val packageName: String = "",

    @Json(name = "product")
    val product: String = "",

    @Json(name = "siteId")
    val siteId: String? = null,

    @Json(name = "original_transaction_id")
    val orderId: String? = null

)
{

    /**
     * Parses expiresDate as 'yyyy-MM-dd hh:mm:ss' in the device's default time zone. It returns 0
     * when the string is null or empty or fails to parse, so callers cannot tell a missing date
     * from an unreadable one. A new formatter is made on each read, so no SimpleDateFormat is
     * shared between threads.
     */
    val expiresDateMillis: Long
        get() {
            var millis: Long = 0
            if (expiresDate != null && expiresDate.isNotEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
                try {
                    val d = sdf.parse(expiresDate)
                    if (d != null) {
                        millis = d.time
                    }
                } catch (e: Exception) {
                }
            }
            return millis
        }

    /**
     * An explicit packageName wins; otherwise the product id decides, and an id containing both
     * app ids resolves to com.lorlevex.mobile because that check runs first. Returns empty when
     * nothing matches.
     */
    fun resolvePackageName(): String {
        if (packageName.isNotEmpty()) {
            return packageName
        }
        if (product.contains("com.lorlevex.mobile")) {
            return "com.lorlevex.mobile"
        }
        if (product.contains("com.lorlevex.dortadex")) {
            return "com.lorlevex.dortadex"
        }
        return ""
    }

    /**
     * Gives an ISO 8601 duration: 'P1M' for a product containing 'monthly', 'P1Y' for 'annual',
     * and empty otherwise; 'monthly' is tested first, so an id with both words counts as monthly.
     */
    val durationPeriod: String get() {
        if (!TextUtils.isEmpty(product)) {
            if (product.contains("monthly")) {
                return "P1M"
            }
            if (product.contains("annual")) {
                return "P1Y"
            }
        }
        return ""
    }

    val description: String
        get() {
            if (TextUtils.isEmpty(product)) {
                return ""
            }
            var appName = ""

            // The dortadex check comes second, so it overrides when both ids appear.
            if (product.contains("com.lorlevex.mobile")) {
                appName = "Example News -- "
            }
            if (product.contains("com.lorlevex.dortadex")) {
                appName = "Example Video -- "
            }
            // For example, "com.lorlevex.mobile.monthly" gives "Example News -- Monthly
            // Subscription (Apple)".
            if (product.contains("monthly")) {
                return "${appName}Monthly Subscription (Apple)"
            }
            if (product.contains("annual")) {
                return "${appName}Yearly Subscription (Apple)"
            }

            // Neither period word matched, so the raw product id is shown as it is; with a period
            // but no known app id, appName stays empty and the text starts with 'Monthly' or
            // 'Yearly'.
            return product
        }


    /**
     * Same parsing and the same 0 fallback as expiresDateMillis, applied to purchaseDate.
     */
    val purchaseDateMillis: Long
        get() {
            var millis: Long = 0
            if (purchaseDate != null && purchaseDate.isNotEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US)
                try {
                    val d = sdf.parse(purchaseDate)
                    if (d != null) {
                        millis = d.time
                    }
                } catch (e: Exception) {
                }
            }
            return millis
        }

    /**
     * Case-sensitive exact match, so 'Active' or any other state string counts as inactive.
     */
    val isActive: Boolean
        get() = (state != null && "active" == state)

    /**
     * Only the exact string 'true' counts; 'TRUE', '1' or null give false.
     */
    val isAutoRenewing: Boolean
        get() = (autoRenewStatus != null && "true" == autoRenewStatus)

}
