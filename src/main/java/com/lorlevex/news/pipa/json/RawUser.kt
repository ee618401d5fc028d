/*
 * Deserializes a user-targeting node with Moshi and decides whether the current user satisfies its
 * target filters. The JSON-ignored fields (geoLocation, currentAccount, subscriptions,
 * emailVerified) are not filled by parsing, so the caller must assign them before calling
 * evaluate. evaluate hands the target to evaluateTarget, which checks loginstatus, emailverified,
 * devices, geocountry and hasaccessto in that order and stops at the first rejection. The nested
 * tuple classes hold each filter's parsed settings and do the value matching.
 */
package com.lorlevex.news.pipa.json

import android.util.Log
import app.model.AccountEntity
import app.offer2.PipaAnalytics
import billing.SubscriptionInfo
import billing.SubscriptionStatus
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorlevex.news.pipa.server.GeoLocationResponse

@JsonClass(generateAdapter = true)
data class RawUser(
    @Json(name = "name") val name: String? = null,
    @Json(name = "id") val userId: Int = 0,
    @Json(name = "notes") val notes: String? = null,
    @Json(name = "target") val target: RawUserTarget? = null,
    @Json(name = "flowgate") override val flowGates: List<RawResource.RawFlowGate> = emptyList()

) : com.lorlevex.news.pipa.json.Action {

    override fun isResolved(): Boolean {
        return true
    }

    /**
     * Runtime context, not part of the JSON; evaluateTarget copies these into locals when it
     * starts, so changes made during an evaluation are not seen by it.
     */
    @Json(ignore = true)
    var geoLocation: GeoLocationResponse.GeoLocation? = null

    @Json(ignore = true)
    var currentAccount: AccountEntity? = null

    @Json(ignore = true)
    var subscriptions: List<SubscriptionInfo> = emptyList()


    @Json(ignore = true)
    var emailVerified: Boolean = false

    /**
     * With no target the result is false; otherwise it is whatever evaluateTarget returns.
     */
    override fun evaluate(): Boolean {
        // decide whether user accepts the target
        var targetAccepted =  target?.let{ evaluateTarget(it, userId.toLong()) } ?: false

        // Logs only when an account is attached; a null email is printed as an empty string.
        currentAccount?.let {
            Log.d(
                    TAG,
                    "evaluate() node: $userId $targetAccepted, target accept ?? ${it.email ?: ""} logged in: ${it.loggedIn}"
            )
        }

        return targetAccepted
    }

    override fun toString(): String {
        return "RawUser{name='$name', id=$userId, notes='$notes', target=$target, flowGates=$flowGates}"
    }

    private fun evaluateTarget(t: RawUserTarget, userId: Long): Boolean {
        val ent = currentAccount
        val subn = subscriptions
        val geoLoc = geoLocation
        val emailVerified = this.emailVerified
        // Starts false and is only set by a selected filter, so a target with no selected filter
        // evaluates to false.
        var filterAccepted = false
        try {

            /*
             * Every selected filter must accept; the first one that rejects ends the
             * evaluation with false. If an exception occurs, the last result is returned.
             */
            t.loginstatus?.let {
                // A null selected counts as not selected, so that filter is skipped.
                if (it.selected == true) {
                    val loggedIn = ent != null && ent.loggedIn
                    // A value of "true" (any case) needs a logged-in account and "false" needs
                    // none; any other value accepts. For example, value "TRUE" with a null account
                    // rejects.
                    filterAccepted = !("true".equals(it.value, true) && !loggedIn ||
                            "false".equals(it.value, true) && loggedIn)
                    if (!filterAccepted) {
                        return false
                    }
                }
            }

            t.emailverified?.let {
                if (it.selected == true) {
                    filterAccepted = !("true".equals(it.value, true) && !emailVerified ||
                            "false".equals(it.value, true) && emailVerified)
                    if (!filterAccepted) {
                        return false
                    }
                }
            }

            t.devices?.let {
                if (it.selected == true) {
                    // Exact comparison against "Android": "any" needs it somewhere in the list,
                    // "all" needs every entry to equal it, and any other checkkind rejects.
                    filterAccepted = it.matches("Android", userId, true)
                    if (!filterAccepted) {
                        return false
                    }
                }
            }

            t.geocountry?.let {
                // Without a geo location the country filter is skipped and does not reject; a null
                // country or city is compared as an empty string.
                if (it.selected == true && geoLoc != null) {
                    filterAccepted = true
                    filterAccepted =
                        filterAccepted && it.matches(geoLoc.country ?: "", geoLoc.city ?: "")
                    if (!filterAccepted) {
                        return false
                    }
                }
            }

            t.hasaccessto?.let {
                if (it.selected == true) {
                    // A cached value for this user overrides the subscription check and is
                    // returned at once.
                    var forced = PipaAnalytics.getCached(userId)
                    // With no subscriptions and no cached value the filter rejects.
                    if (subn.isNotEmpty() || forced != null) {
                        if(forced != null) {
                            filterAccepted=forced
                            return filterAccepted
                        }
                        // The result is true only if some non-expired subscription's reference
                        // matches; an expired one resets the flag to false, and the first match
                        // ends the loop.
                        for (subn in subn) {
                            if (subn.statusAt(PipaAnalytics.getElapsedTime()) == SubscriptionStatus.EXPIRED) {
                                filterAccepted = false
                                continue
                            }
                            // Wildcard matching is used here, and a null reference is tested as an
                            // empty string.
                            filterAccepted = it.matches(subn.reference ?: "", userId, false)
                            Log.d(
                                TAG,
                                "evaluate() node: ${userId}  hasaccessto ${subn.reference}: $filterAccepted"
                            )

                            if (filterAccepted) {
                                break
                            }
                        }
                    } else {
                        return false
                    }

                }
            }
        } catch (e: Exception) {
            // An exception, such as an invalid pattern passed to toRegex in matches, ends the
            // evaluation with the result of the last filter that finished.
            return filterAccepted
        }
        return filterAccepted
    }

    @JsonClass(generateAdapter = true)
    data class SingleValueTargetTuple(
        @Json(name = "selected") val selected: Boolean? = null,
        @Json(name = "value") val value: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class MultiValueTargetTuple(
        @Json(name = "selected") val selected: Boolean? = null,
        @Json(name = "checkkind") val checkkind: String? = null,
        @Json(name = "value") val value: List<String> = emptyList()
    ) {
        // tests one value against this target tuple, either exactly or by wildcard templates.
        fun matches(expectedValue: String, userId: Long, exactMatch: Boolean): Boolean {
            // "any" returns true on the first hit; an empty value list falls through to false.
            if ("any".equals(checkkind, true)) {
                for (v in value) {
                    if (exactMatch) {
                        if (v == expectedValue) {
                            return true
                        }
                    } else {
                        var targetResult = expectedValue
                        // In wildcard mode, a value ending in "_local" is accepted as soon as the
                        // list has at least one entry.
                        if (targetResult.endsWith("_local")) {
                            return true
                        }
                        // Each asterisk becomes (.*) and the rest is used as regex syntax, and the
                        // whole string must match; for example, "premium*" matches "premium_year".
                        var fixedStr = v.replace(Regex("[*]"), "(.*)")
                        var result = fixedStr.toRegex().matches(targetResult)
                        if (result) {
                            return true
                        }
                    }
                }
            } else if ("all".equals(checkkind, true)) {
                // "all" needs every entry to match, so an empty value list returns true. The
                // "_local" shortcut is not applied here.
                for (v in value) {
                    if (exactMatch) {
                        if (v != expectedValue) {
                            return false
                        }
                    } else {
                        var fixedStr = v.replace(Regex("[*]"), "(.*)")
                        var result = fixedStr.toRegex().matches(expectedValue)
                        if (!result) {
                            return false
                        }
                    }
                }
                return true
            }
            // A null or unrecognized checkkind rejects.
            return false
        }
    }

    @JsonClass(generateAdapter = true)
    data class GeoCountryTargetTuple(
        @Json(name = "selected") val selected: Boolean? = null,
        @Json(name = "checkkind") val checkkind: String? = null,
        @Json(name = "value") val value: List<GeoCountry> = emptyList()
    ) {
        // tests a country and city against this target tuple.
        fun matches(expectedCountry: String, expectedCity: String): Boolean {
            // Only the "any" check kind can accept; every other kind returns false.
            if ("any".equals(checkkind, true)) {
                val values: MutableList<String> = ArrayList()
                for (country in value) {
                    // A country with no cities adds just its name; one with cities adds a
                    // "country_city" entry for each city. For example, GeoCountry("DE",
                    // ["Berlin"]) yields "DE_Berlin".
                    if (country.geoCities.isEmpty()) {
                        values.add(country.name)
                    } else {
                        for (city in country.geoCities) {
                            values.add(country.name + "_" + city)
                        }
                    }
                }
                for (v in values) {
                    // An entry containing an underscore must equal the country and city joined by
                    // an underscore; otherwise only the country is compared.
                    if (v.contains("_")) {
                        if (v == "$expectedCountry" + "_" + expectedCity) {
                            return true
                        }
                    } else if (v == expectedCountry) {
                        return true
                    }
                }
            }
            return false
        }
    }

    @JsonClass(generateAdapter = true)
    data class RawUserTarget(
        @Json(name = "loginstatus") val loginstatus: SingleValueTargetTuple? = null,
        @Json(name = "emailverified") val emailverified: SingleValueTargetTuple? = null,
        @Json(name = "hasaccessto") val hasaccessto: MultiValueTargetTuple? = null,
        @Json(name = "hasnoaccessto") val hasnoaccessto: MultiValueTargetTuple? = null,
        @Json(name = "onfirstvisit") val onfirstvisit: SingleValueTargetTuple? = null,
        @Json(name = "promotionredeemed") val promotionredeemed: SingleValueTargetTuple? = null,
        @Json(name = "campaignsviewed") val campaignsviewed: SingleValueTargetTuple? = null,
        @Json(name = "devices") val devices: MultiValueTargetTuple? = null,
        @Json(name = "geocountry") val geocountry: GeoCountryTargetTuple? = null,
        @Json(name = "geocity") val geocity: MultiValueTargetTuple? = null,
        @Json(name = "referred") val referred: MultiValueTargetTuple? = null
    )

    companion object {
        /**
         * Log tag used by evaluate and evaluateTarget.
         */
        @JvmField
        val TAG: String = RawUser::class.java.simpleName
    }

    /**
     * An empty geoCities list means the whole country matches.
     */
    @JsonClass(generateAdapter = true)
    data class GeoCountry(
        @Json(name = "name") val name: String = "",
        @Json(name = "geocity") val geoCities: List<String> = emptyList()
    )
}
