/*
 * Models one action node parsed from JSON by Moshi and, when evaluated, runs the offer, sticky
 * countdown, login or template screen its name selects. evaluate2 branches on actionName, asks
 * isScheduledNow whether the run schedule allows a showing, builds PipaActionParameters, and
 * submits a StickyCountDownTask to the executor of the PipaViewModel held in pageViewCallback. It
 * then records a last-show time through ruleExecuteListener, and isScheduledNow reads those stored
 * times back to enforce repeat intervals. Both listener fields are excluded from JSON, so they
 * must be set before evaluation, or the task and the record steps are skipped.
 */
package com.lorlevex.news.pipa.json

import android.util.Log
import app.offer2.ExecutorProvider
import app.offer2.OfferPayload
import app.offer2.PageViewTracker
import app.offer2.PipaActionParameters
import app.offer2.StickyCountDownTask
import app.offer2.PipaAnalytics
import app.offer2.PipaViewModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Absent JSON keys take the defaults below, so style, event and a missing id become an empty
 * string or 0 rather than null.
 */
@JsonClass(generateAdapter = true)
data class RawAction(
    @Json(name = "name") val actionName: String? = null,
    @Json(name = "id") val actionId: Int = 0,
    @Json(name = "notes") val notes: String? = null,
    @Json(name = "style") val style: String = "",
    @Json(name = "event") val event: String = "",
    @Json(name = "selector") val selector: String? = null,
    @Json(name = "closable") val closable: Boolean = false,
    @Json(name = "template") val template: RawTemplate? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "runschedule") val runSchedule: RawRunSchedule? = null,
    @Json(name = "parameters") val parameters: RawOfferParameters? = null,
    @Json(name = "delay") val delay: Int = 0,
    @Json(name = "delayType") val delayType: String? = null,
    @Json(name = "targetTemplate") val targetTemplate: String? = null,
    @Json(name = "targetTemplateVersion") val targetTemplateVersion: String? = null
) : Action {

    /**
     * It must be a PipaViewModel when set, because evaluate2 casts it. A failed cast is caught
     * there and makes evaluate2 return false.
     */
    @Json(ignore = true)
    var pageViewCallback: ExecutorProvider? = null

    /**
     * Supplies the shared preferences used both to store and to read last-show times, so a null
     * here makes every schedule check treat the action as never shown.
     */
    @Json(ignore = true)
    var ruleExecuteListener: PageViewTracker? = null

    @JsonClass(generateAdapter = true)
    data class RawBenefit(
        @Json(name = "groupId") val groupId: String? = null,
        @Json(name = "support") val support: Boolean = false,
        @Json(name = "text") val text: String? = null
    )

    /**
     * When inactive or absent, the action may run on every evaluation.
     */
    @JsonClass(generateAdapter = true)
    data class RawRunSchedule(
        @Json(name = "active") val active: Boolean = false,
        @Json(name = "repeatevery") val repeatEvery: RawRepeatEvery? = null
    )

    /**
     * The interval is value times unit, where unit is matched case-insensitively by
     * isScheduledNow.
     */
    @JsonClass(generateAdapter = true)
    data class RawRepeatEvery(
        @Json(name = "selected") val selected: Boolean = false,
        @Json(name = "value") val value: Int = 0,
        @Json(name = "unit") val unit: String? = null
    )

    @JsonClass(generateAdapter = true)
    data class RawTemplate(
        @Json(name = "id") val id: String? = null,
        @Json(name = "type") val type: String = "",
        @Json(name = "width") val width: String? = null,
        @Json(name = "height") val height: String? = null,
        @Json(name = "html") val html: String = ""
    )

    override fun isEnabled(): Boolean = true

    /** What PipaViewModel.runActions asks of every node it reaches: for an action, running it. */
    override fun isEligible(): Boolean = evaluate2()

    override fun evaluate2(): Boolean {
        Log.d(
            "Pipa RawAction",
            "evaluate() action $actionName node: $actionId name:$actionName"
        )
        // It returns true whether or not a branch ran or the schedule allowed it, and returns
        // false only when an exception is thrown.
        return try {
            // Each name passes a different mode number (0 to 3) to StickyCountDownTask. An
            // unrecognised or null name does nothing.
            if ("appshowoffer" == actionName) {
                if (isScheduledNow(false)) {
                    val pipaOfferParams = PipaActionParameters(
                        style,
                        event,
                        OfferPayload(delay, delayType),
                        parameters
                    )
                    // Without offer parameters nothing is submitted and no show time is recorded.
                    if (parameters != null) {
                        if (pageViewCallback != null) {
                            val viewModel = pageViewCallback as PipaViewModel
                            viewModel.executor.execute(StickyCountDownTask(pipaOfferParams, closable, viewModel, 0))
                        }

                        // This branch records the time under the action id through
                        // setLastShowTime, while the two branches below write the prefs key
                        // directly.
                        ruleExecuteListener?.setLastShowTime(PipaAnalytics.getElapsedTime(), actionId.toString())
                    }
                }
            } else if ("appstickycountdown" == actionName) {
                // Passing true makes the schedule check read the key last_show_time_ plus the
                // action id, which matches the key saved below.
                if (isScheduledNow(true)) {
                    val pipaOfferParams = PipaActionParameters(
                        style,
                        event,
                        OfferPayload(delay, delayType),
                        parameters
                    )
                    if (pageViewCallback != null) {
                        val viewModel = pageViewCallback as PipaViewModel
                        viewModel.executor.execute(StickyCountDownTask(pipaOfferParams, closable, viewModel, 3))
                    }

                    ruleExecuteListener?.sharedPrefs?.saveLong(
                        PipaAnalytics.getElapsedTime(),
                        "last_show_time_" + actionId.toLong()
                    )
                }
            } else if ("appshowlogin" == actionName) {
                if (isScheduledNow(true)) {
                    val offerParams = PipaActionParameters(
                        style,
                        event,
                        OfferPayload(delay, delayType),
                        parameters
                    )
                    if (pageViewCallback != null) {
                        val viewModel = pageViewCallback as PipaViewModel
                        viewModel.executor.execute(StickyCountDownTask(offerParams, closable, viewModel, 1))
                    }

                    ruleExecuteListener?.sharedPrefs?.saveLong(
                        PipaAnalytics.getElapsedTime(),
                        "last_show_time_" + actionId.toLong()
                    )
                }
            } else if ("appshowtemplate" == actionName) {
                // The template fields are passed in place of offer parameters, with empty strings
                // substituted when the template or its type or html is missing.
                if (isScheduledNow(false)) {
                    val offerParams = PipaActionParameters(
                        style,
                        event,
                        OfferPayload(delay, delayType),
                        template?.id,
                        template?.type ?: "",
                        template?.html ?: "",
                        version
                    )
                    if (pageViewCallback != null) {
                        val viewModel = pageViewCallback as PipaViewModel
                        viewModel.executor.execute(StickyCountDownTask(offerParams, closable, viewModel, 2))
                    }

                    // The show time is recorded only when the built parameters expose a non-null
                    // subtitle, which is then used as the key.
                    offerParams.subtitle?.let { ruleExecuteListener?.setLastShowTime(PipaAnalytics.getElapsedTime(), it) }
                }
            }
            true
        } catch (e: Exception) {
            PipaAnalytics
            Log.e("Pipa RawAction", "evaluate() failed for action $actionName node: $actionId", e)
            false
        }
    }

    // Checks the run schedule against the last time this action (or its template) was shown.
    private fun isScheduledNow(modInStart: Boolean): Boolean {
        // A missing or inactive schedule never blocks the action.
        if (runSchedule == null
            || !runSchedule.active
        ) {
            return true
        }

        // Repeat limits apply only when repeatEvery is selected and the template has an id, even
        // for the branches that look up the time by action id.
        if (runSchedule.repeatEvery != null && runSchedule.repeatEvery.selected && template?.id != null) {
            val lastShow: Long?
            lastShow = if (modInStart) {
                ruleExecuteListener?.sharedPrefs?.prefs?.getLong("last_show_time_" + actionId.toLong(), 0L)
            } else {
                ruleExecuteListener?.sharedPrefs?.prefs?.getLong("last_show_time_" + template?.id, 0L)
            }
            // A missing listener or stored value counts as last shown at time 0.
            var compareTime: Long = lastShow ?: 0

            // This is one hour in milliseconds, also the fallback for any unit other than the four
            // named.
            var offset: Long = 60L * 60 * 1000

            if ("hours".equals(
                    runSchedule.repeatEvery.unit,
                    ignoreCase = true
                )
            ) {
                offset = 60L * 60 * 1000
            } else if ("days".equals(
                    runSchedule.repeatEvery.unit,
                    ignoreCase = true
                )
            ) {
                offset = 60L * 60 * 1000 * 24
            } else if ("weeks".equals(
                    runSchedule.repeatEvery.unit,
                    ignoreCase = true
                )
            ) {
                offset = 60L * 60 * 1000 * 24 * 7
            } else if ("months".equals(
                    runSchedule.repeatEvery.unit,
                    ignoreCase = true
                )
            ) {
                // A month is taken as a flat 30 days.
                offset = 60L * 60 * 1000 * 24 * 30
            }

            // Without a positive repeat value the action is never shown again.
            if (runSchedule.repeatEvery.value <= 0) {
                return false
            }

            // Int times Long is computed as a Long. For example, with value 2, unit days and last
            // show 1,000,000, compareTime becomes 1,000,000 + 2 × 86,400,000 = 173,800,000.
            compareTime += runSchedule.repeatEvery.value * offset

            // Showing is allowed once the elapsed time reaches compareTime. At exactly equal
            // values the check passes.
            if (compareTime > PipaAnalytics.getElapsedTime()) {
                return false
            }
        }

        return true
    }

    /**
     * An action is a leaf with no dependent actions.
     */
    override fun getRequiredActions(): List<Action> {
        return emptyList()
    }

    override fun toString(): String {
        return "RawAction{name='$actionName', id=$actionId, notes='$notes'}"
    }
}
