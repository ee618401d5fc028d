/*
 * Receives the HTTP result of a subscription verification request for a PlaySubsRepository, or,
 * built with no arguments, has a toString that prints an origin, a name and a Bundle of params. On
 * a successful response with a body, it records the gap between the device clock and the server
 * Date header, parses the JSON into a PlaySubscriptionVerifyResponse and turns it into one
 * PlaySubscription. It passes that subscription to the repository's acknowledgeNewPurchases, then
 * reports it through the repository's event tracker. Both modes share the fields: mintOrId holds
 * the repository or the Bundle, type the fallback purchase token or name, and source the origin.
 */
package app.subscription

import android.os.Bundle
import android.util.Log
import app.account3.PlaySubsRepository
import app.account3.toPlaySubscription
import com.squareup.moshi.Moshi
import app.model.PlaySubscription
import logging.Logger2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.lorlevex.news.server.json.subs.PlaySubscriptionItem
import com.lorlevex.news.server.json.subs.PlaySubscriptionVerifyResponse
import java.io.IOException
import java.util.Locale
import okhttp3.ResponseBody

// Mode 0 holds an event (name, origin, params bundle, timestamp); mode 1 handles the
// subscription verification response for the repository.
class PlaySubscriptionCallback : Callback<ResponseBody?> {
  /**
   * Set to 0 by the no-argument constructor and 1 by the repository constructor; toString branches
   * on it.
   */
  @JvmField
  val id: Int

  @JvmField
  var mintOrId: Any? = null

  @JvmField
  var type: String? = null

  @JvmField
  var source: String? = null

  @JvmField
  var timestamp: Long = 0L

  constructor() {
    id = 0
  }

  constructor(
    abTestingProvider: PlaySubsRepository,
    type: String?,
    origin: String?,
    timestamp: Long
  ) {
    id = 1
    this.mintOrId = abTestingProvider
    this.type = type
    this.source = origin
    this.timestamp = timestamp
  }

  override fun onResponse(
    call: Call<ResponseBody?>,
    response: Response<ResponseBody?>
  ) {
    val repository = mintOrId as PlaySubsRepository
    val rawResponse = response.raw()
    val responseBody = response.body()
    if (rawResponse.isSuccessful && responseBody != null)
    {
      // An IOException while reading the body skips parsing, acknowledging and tracking.
      try {
        val dateFromString = rawResponse.headers.getDate("Date")
        // Without a Date header the subtrahend falls back to 0, so the offset becomes the whole
        // current time in milliseconds.
        repository.serverTimeOffset = System.currentTimeMillis() - (dateFromString?.time
          ?: 0L)

        val rawJson = (responseBody as ResponseBody).string() ?: ""
        Logger2.log(
          "PlaySubsRepository",
          "verifyGoogleSubscription() YmkSubsRegisterResponse rawJson $rawJson"
        )
        var parsed: Any? = null
        // Unparseable JSON leaves parsed null, so an empty response object is used below.
        try {
          parsed = Moshi.Builder().build().adapter(
            PlaySubscriptionVerifyResponse::class.java
          ).fromJson(rawJson)
        } catch (ignore: Exception) {
        }
        val registerResponse = (parsed as PlaySubscriptionVerifyResponse?) ?: PlaySubscriptionVerifyResponse()
        val newSubsActiveTillFromServerMillis = ArrayList<PlaySubscription>()
        val wrap: PlaySubscriptionItem? = registerResponse.subscription
        val defaultPurchaseToken = type
        // Without a subscription item, a placeholder is built from the constructor's timestamp,
        // origin and token, marked inactive and cancelled, with an expiry 86400000 ms (one day)
        // before now.
        val purchaseState = if (wrap != null)
        {
          wrap.toPlaySubscription(defaultPurchaseToken)
        } else {
          PlaySubscription(timestamp, source, defaultPurchaseToken).apply {
            isEntitlementActive = false
            willRenew = true
            activeUntilMillisec = System.currentTimeMillis() - 86400000L
            isTrialEligible = true
            isCancelled = true
            isFreeTrial = false
            isGracePeriod = false
            isAccountHold = false
          }
        }
        newSubsActiveTillFromServerMillis.add(purchaseState)
        repository.acknowledgeNewPurchases(newSubsActiveTillFromServerMillis)
        val anonymousClass = repository.myEvent
        // Tracking runs only after the repository has taken the list; sku is passed twice, the
        // second time with an empty string in place of null.
        anonymousClass.trackPurchaseWithRevenue(
          purchaseState.sku,
          purchaseState.sku ?: "",
          purchaseState.transactionId,
          purchaseState.originalJson,
          purchaseState.subscriptionTitle,
          purchaseState.purchaseToken,
          purchaseState.purchaseTimeMillis
        )
      } catch (ignore: IOException) {
      }

    } else {
      // Responses that failed or have no body are only logged and leave the repository unchanged.
      Log.d(
        "PlaySubsRepository",
        String.format(
          Locale.US,
          "verifyGoogleSubscription() success: %s  body null? %s ",
          rawResponse.isSuccessful,
          responseBody == null
        )
      )
    }
  }

  override fun onFailure(
    call: Call<ResponseBody?>,
    t: Throwable
  ) {
    Logger2.log("PlaySubsRepository", "verifyGoogleSubscription() Error: " + t.message)
  }

  override fun toString(): String {
    if (this.id != 0) {
      return super.toString()
    } else {
      val params = (this.mintOrId as Bundle?).toString()
      return "origin=${this.source},name=${this.type},params=$params"
    }
  }
}
