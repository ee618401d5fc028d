/*
 * Models a rule decoded from JSON by Moshi and decides whether it applies. isEligible switches on
 * the rule's name, ignoring case: a page view meter runs the meter check, an A/B test is always
 * eligible, a date segment checks the start and end dates, and any other name is not eligible. The
 * page view check reads the url, userId, pageViewCallback and ruleExecuteListener fields, which
 * JSON never fills. The caller must set these fields before calling isEligible, or the check
 * returns false. That check reads the meter through the tracker, may reset it, records the page
 * view and reports the counts to the listener. The nested classes model the objects inside
 * "target".
 */
package com.lorlevex.news.pipa.json

import android.util.Log
import app.offer2.ExecutorProvider
import app.offer2.PageViewTracker
import app.offer2.PipaAnalytics
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@JsonClass(generateAdapter = true)
data class RawEventAndTrigger(
    @Json (name = "name") val name: String? = null,
    @Json (name = "id") val id: Int = 0,
    @Json (name = "notes") val notes: String? = null,
    @Json (name = "startdate") val startDate: String? = null,
    @Json (name = "enddate") val endDate: String? = null,
    @Json (name = "meter") val meter: String? = null,
    @Json (name = "target") val target: RawEventTriggerTarget? = null,

    @Json (name = "flowgate") override val flowGates: List<RawResource.RawFlowGate> = emptyList()
) : Action{
    /**
     * This and the next three fields are skipped by JSON and are set by the caller; a null url is
     * treated as an empty string by the page view check.
     */
    @Json(ignore = true)
    var url: String? = null

    @Json(ignore = true)
    var userId: String? = null

    /**
     * While this is null, the page view meter check always returns false.
     */
    @Json(ignore = true)
    var pageViewCallback: PageViewTracker? = null

    @Json(ignore = true)
    var ruleExecuteListener: ExecutorProvider? = null

    override fun isEligible(): Boolean {
        when {
            PAGE_VIEW_METER.equals (this.name, true) -> {
                // Any exception thrown by the meter check makes the rule not eligible, instead of
                // propagating.
                return try {
                    isPageViewMeterEligible ()
                } catch (e: Exception) {
                    false
                }
            }
            AB_TEST.equals (this.name, true) -> {
                return true
            }
            SEGMENT_DATE.equals (this.name, true) -> {
                return isDateEligible ()
            }
            else -> {
                Log.e ("PipaRawEventAndTrigger", "None supported node: $name")
                return false
            }
        }
    }

    /**
     * Returns false for an empty list; it returns true as soon as any gate has a booleanFlowGate.
     */
    override fun hasUrlFlowGate(): Boolean {
        for (flowGate in flowGates) {
            if (flowGate.booleanFlowGate != null) {
                return true
            }
        }
        return false
    }

    override fun toString(): String {
        // startDate, endDate and meter are left out of this text.
        return "RawEventAndTrigger{name='$name', id=$id, notes='$notes', target=$target, flowGates=$flowGates}"
    }

    /**
     * A null or empty date skips that bound. Dates are parsed as yyyy-MM-dd in the default locale
     * and time zone, which gives the start of that day, and are compared with
     * PipaAnalytics.getElapsedTime(). Because of this, any time later on the end day already
     * counts as past the end. A date that cannot be parsed makes the rule not eligible.
     */
    private fun isDateEligible():  Boolean {
        if (endDate != null) {
            try {
                if (endDate.isNotEmpty()) {
                    val simpleDateFormat = SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val date: Date = simpleDateFormat.parse(endDate) ?: return false

                        if (PipaAnalytics.getElapsedTime () > date.time) {
                            return false
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace ()
                        return false
                    }
                }
            } catch (e: Exception) {
                return false
            }
        }

        try {
            if (startDate != null && startDate.isNotEmpty()) {
                val simpleDateFormat = SimpleDateFormat ("yyyy-MM-dd", Locale.getDefault())
                try {
                    val date = simpleDateFormat.parse(startDate)
                    if (date == null || PipaAnalytics.getElapsedTime () < date.time) {
                        return false
                    }
                } catch (e: ParseException) {
                    e.printStackTrace ()
                    return false
                }
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    /**
     * Each early return of false happens before any meter state changes.
     */
    private fun isPageViewMeterEligible (): Boolean {
        // 0. if page view eligible check call back is null, return false
        val pageViewTracker = pageViewCallback ?: return false

        // 1. if target is null, return false
        val target = this.target ?: return false

        // 2. clean up last session pageviews if any
        val expireAt = target.expireat
        val resetAfter = target.resetafter
        // Without a userId, no meter can be looked up, so the rule is not eligible.
        val userId = this.userId ?: return false
        val targetValue = resetAfter?.value
        val targetUnit = resetAfter?.unit
        Log.d("PipaRawEventAndTrigger", "$name, will reset $meter, after $targetValue $targetUnit $userId")

        // A start time of 0 is treated as a meter that has not started.
        val pageViewStartTime: Long = pageViewTracker.getMeterStartTime(userId, meter)

        // A reset is considered only when selected is exactly true; a null selected means the
        // meter is never reset.
        if (resetAfter != null && resetAfter.selected == true) {
            if ("pageviews" == resetAfter.unit) {
                // For example, with a value of 5, a count of 5 resets the meter, and resetting
                // stores the current time as the new start.
                if (pageViewTracker.getMeterCount(userId, meter) >= resetAfter.value) {
                    pageViewTracker.resetMeter(PipaAnalytics.getElapsedTime(), userId, meter)
                }
            } else {
                if (pageViewStartTime == 0L) {
                    Log.d("PipaRawEventAndTrigger", "reset pageViewStartTime: $meter")
                    pageViewTracker.resetMeter(PipaAnalytics.getElapsedTime(), userId, meter)
                } else {
                    // milliseconds per reset unit, one day unless the unit says otherwise
                    var timeInUnit = 86400000L

                    // Units not listed keep the one-day default, and "months" counts as 30 days.
                    when (resetAfter.unit) {
                        "days" -> timeInUnit = 86400000L
                        "hours" -> timeInUnit = 3600000L
                        "weeks" -> timeInUnit = 604800000L
                        "months" -> timeInUnit = 2592000000L
                    }

                    // For example, a value of 2 with the unit "hours" gives start + 7,200,000; the
                    // Int times Long product is computed as Long.
                    val resetTime = pageViewStartTime + resetAfter.value * timeInUnit
                    Log.d("PipaRawEventAndTrigger", "resetTime: $meter $resetTime <? ${PipaAnalytics.getElapsedTime()}")
                    if (resetTime < PipaAnalytics.getElapsedTime()) {
                        Log.d("PipaRawEventAndTrigger", "resetTime: $meter")
                        pageViewTracker.resetMeter(PipaAnalytics.getElapsedTime(), userId, meter)
                    }
                }
            }
        }

        // 3. Compare current count with expected count
        val currentCount = pageViewTracker.getMeterCount(userId, meter)
        val url = this.url ?: ""
        val pageViewUrls = pageViewTracker.sharedPrefs.getViewedPages(userId)
        // A page the user has already viewed does not change the count; the listener still gets
        // the current count and the limit.
        val postUrl = pageViewUrls.contains(url)

        if (postUrl) {
            ruleExecuteListener?.executeOnMainThreadWithDelay (currentCount, expireAt?.value ?: 0)
            return false
        } else if (currentCount >= (expireAt?.value ?: 0)) {
            Log.d("PipaRawEventAndTrigger", "$meter expired at: ${expireAt?.value}")
            ruleExecuteListener?.onMeterExpired ()
            return true
        }

        // 4. at this point, currentCount < expectedCount, then we need to increase the count to result page
        val newCount = pageViewTracker.recordPageView(userId, meter, url)
        Log.d("PipaRawEventAndTrigger", "pageView: $newCount ${expireAt?.value}")
        ruleExecuteListener?.executeOnMainThreadWithDelay (newCount, expireAt?.value ?: 0)
        return false
    }

    /**
     * Every field has a default, so objects with missing keys still decode.
     */
    @JsonClass(generateAdapter = true)
    data class RawEventTriggerTarget(
        @Json (name = "expireat") val expireat: RequiredIntValueTargetTuple? = null,
        @Json (name = "resetafter") val resetafter: OptionalIntValueTargetTuple? = null,
        @Json (name = "uniqueviewonly") val uniqueviewonly: RequiredBooleanValueTargetTuple? = null,
    )

    @JsonClass(generateAdapter = true)
    data class RequiredIntValueTargetTuple(
        @Json (name = "value") val value: Int = 0,
    )

    @JsonClass(generateAdapter = true)
    data class OptionalIntValueTargetTuple(
        @Json (name = "selected") val selected: Boolean? = null,
        @Json (name = "value") val value: Int = 0,
        @Json (name = "unit") val unit: String? = null,
    )

    @JsonClass(generateAdapter = true)
    data class RequiredBooleanValueTargetTuple(
        @Json (name = "value") val value: Boolean = false
    )

    /**
     * These are matched against name ignoring case in isEligible.
     */
    companion object {
        const val AB_TEST = "abtest"
        const val PAGE_VIEW_METER = "pageviewmeter"
        const val SEGMENT_DATE = "segdate"
    }
}
