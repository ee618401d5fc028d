/*
 * Reacts to countdown events of type 5 by logging and serializing the event's item with a Moshi
 * RawOfferParameters adapter; null events and other types are ignored.
 */
package app.account

import android.util.Log
import androidx.lifecycle.Observer
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as JsonTypes
import app.offer2.CountDownEvent
import com.lorlevex.news.pipa.json.RawOfferParameters

class OfferParametersObserver : Observer<Any?> {
    override fun onChanged(value: Any?): Unit {
        // Any non-null value that is not a CountDownEvent makes this cast throw
        // ClassCastException.
        val countDownEvent: CountDownEvent? = value as CountDownEvent?
        if (countDownEvent != null && countDownEvent.type == 5) {
            Log.d("AccountManagementFragment", "AAA set mHasRemoteAccess and mOfferParameters")
            val item = countDownEvent.item
            try {
                Moshi.Builder().build().adapter<Any>(
                    RawOfferParameters::class.java,
                    JsonTypes.NO_ANNOTATIONS,
                    null
                ).toJson(item)
            } catch (e: Exception) {
                // serialization failures are ignored
            }
        }
    }
}
