/*
 * Sends paywall callbacks from the article screen on to the next screen and records tracking
 * events. onStart and onError open the profile screen when the fragment's current account is
 * logged in. Otherwise onStart opens sign-up and onError opens login. onOfferParameters pauses
 * playback and passes the offer parameters to the subscription screen. Every callback dereferences
 * fragment with !!, so a non-null fragment is a precondition for every call.
 */
package app.article

import android.content.Intent
import android.text.TextUtils
import app.callbacks.DispatchRunnable
import app.offer2.PipaCallbacks
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.squareup.moshi.Moshi

class AuthNavigator(val fragment: ArticleDetailFragment?) : PipaCallbacks {

    override fun onStart() {
        val context = fragment!!.context
        if (context != null) {
            val account = fragment.currentAccount
            if (account != null && account.loggedIn) {
                val intent = Intent(fragment.activity, UserProfileActivity::class.java)
                context.startActivity(intent)
            } else {
                context.startActivity(
                    Intent(
                        fragment.activity,
                        SignUpActivity::class.java
                    )
                )
            }
        }
        // Tracking runs after the if block, so "registration_start" is recorded even when the
        // fragment has no context and no screen is opened.
        fragment.eventTracker.trackEvent("registration_start")
    }

    override fun onOfferParameters(params: RawOfferParameters) {
        // Playback is paused before the context check, so it stops even when no subscription
        // screen can be started.
        fragment!!.pausePlaybackForPaywall()
        val context = fragment.context
        if (context != null) {
            // A new Moshi instance serializes the parameters. The screen receives them as one JSON
            // string under the "offer_parameter" extra, not as a Parcelable.
            val json = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(params)
            context.startActivity(Intent(context, OfferSubscriptionActivity::class.java).putExtra("offer_parameter", json))
        }
    }

    override fun onError(message: String?) {
        val context = fragment!!.context
        if (context != null) {
            val account = fragment.currentAccount
            context.startActivity(
                if ((account != null) && account.loggedIn) Intent(
                    fragment.activity,
                    UserProfileActivity::class.java
                )
                else Intent(
                    fragment.activity,
                    LoginActivity::class.java
                )
            )
        }
        // The error message itself is the event name. A null message is tracked as an empty name.
        fragment.eventTracker.trackEvent(message.orEmpty())
    }

    override fun onMessage(message: String?) {
        fragment!!.mainThreadExecutor.execute(DispatchRunnable(fragment, 3))
        // An empty or null message falls back to a fixed event name. For example, null or ""
        // tracks "subscription_soft_next_time", while "later" tracks "later".
        val msg = if (TextUtils.isEmpty(message)) ("subscription_soft_next_time") else message!!
        fragment.eventTracker.trackEvent(msg)
    }

    override fun onWarning(message: String?) {
        fragment!!.eventTracker.trackEvent(message.orEmpty())
    }
}
