package com.lorlevex.news.pipa.server

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.lorlevex.news.pipa.json.RuleResponse
import app.offer2.PipaAnalytics
import app.api.CallbackAdapter
import app.api.ReactionService
import java.util.concurrent.Executor
import app.remote.SubscriptionService
import logging.Logger2

class RuleRepository(
    val context: Context,
    private val youMakerSC: ReactionService,
    val subsApi: SubscriptionService,
    val executor: Executor
) {

    val geoLocation: MutableLiveData<GeoLocationResponse.GeoLocation?> =
        MutableLiveData<GeoLocationResponse.GeoLocation?>()
    val rules: MutableLiveData<RuleResponse?> = MutableLiveData<RuleResponse?>()
    var lastState: String = ""

    /** When set, replaces the body of the next rules response (see CallbackAdapter). */
    var overrideJson: String? = null

    /** Requests the rules again once the refresh interval has passed and returns their live data. */
    fun fetchRules(): MutableLiveData<RuleResponse?> {
        val nmow = System.currentTimeMillis()
        // Fetches when lastEventTime is at most now minus startTime minus one hour.
        if (PipaAnalytics.lastEventTime <= (nmow - PipaAnalytics.startTime - PIPA_RULE_REFRESH_TIME)) {
            Logger2.log(TAG, "fetch Pipa rule: $PIPA_APP_ID")
            subsApi.getRules("www.site.example", "android", PIPA_APP_ID, 1, "")
                .enqueue(CallbackAdapter(this))
            // The targeting location (getcity) is refreshed with the rules.
            youMakerSC.getGeoLocation().enqueue(GeoLocationCallback(this))
        }
        // The same LiveData is returned whether or not a request was sent. Results arrive later
        // through CallbackAdapter.
        return rules
    }

    companion object {
        @JvmField
        val TAG: String = RuleRepository::class.java.simpleName
        private const val PIPA_APP_ID = "YOUR_PIPA_PLAN_ID"
        /**
         * One hour in milliseconds.
         */
        private const val PIPA_RULE_REFRESH_TIME = 3600000L
    }
}
