package app.adapter

import android.content.Intent
import android.view.View
import androidx.media3.session.MediaSession
import app.offer2.PipaCallbacks
import com.lorlevex.news.features.home.HomeActivity
import com.lorlevex.news.features.login.LoginActivity
import com.lorlevex.news.features.login.SignUpActivity
import com.lorlevex.news.features.setting.UserProfileActivity
import com.lorlevex.news.offer.OfferSubscriptionActivity
import com.lorlevex.news.pipa.json.RawOfferParameters
import com.squareup.moshi.Moshi

/**
 * One class behind several small callbacks; [kind] says which. Kind 26: AudioPlayerService's
 * session callback, which keeps media3's default answers. Kind 8: HomeActivity's
 * registrationListener, the paywall page's callbacks on the home screen (as AuthNavigator is on
 * the article screen): sign-up or profile, the offer screen (its offer as the "offer_parameter"
 * JSON it reads), login or profile on an error, and "next time", which hides the sticky sheet.
 */
class DelegatingAdapter(val host: Any, val kind: Int) : MediaSession.Callback, PipaCallbacks {
    override fun onStart() {
        val activity = host as HomeActivity
        val account = activity.accountEntity
        val screen = if (account != null && account.loggedIn) UserProfileActivity::class.java else SignUpActivity::class.java
        activity.startActivity(Intent(activity, screen))
        activity.myEvent.trackEvent("registration_start")
    }

    override fun onOfferParameters(parameters: RawOfferParameters) {
        val activity = host as HomeActivity
        val json = Moshi.Builder().build().adapter(RawOfferParameters::class.java).toJson(parameters)
        activity.startActivity(Intent(activity, OfferSubscriptionActivity::class.java).putExtra("offer_parameter", json))
    }

    override fun onError(s: String?) {
        val activity = host as HomeActivity
        val account = activity.accountEntity
        val screen = if (account != null && account.loggedIn) UserProfileActivity::class.java else LoginActivity::class.java
        activity.startActivity(Intent(activity, screen))
        activity.myEvent.trackEvent(s.orEmpty())
    }

    override fun onMessage(s: String?) {
        val activity = host as HomeActivity
        activity.runOnUiThread { activity.layoutBottomSheet.visibility = View.GONE }
        activity.myEvent.trackEvent(if (s.isNullOrEmpty()) "subscription_soft_next_time" else s)
    }

    override fun onWarning(s: String?) {
        (host as HomeActivity).myEvent.trackEvent(s.orEmpty())
    }
}
