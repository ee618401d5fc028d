package app.callbacks2

import app.core.PrefsWriter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback whose job is chosen by kind. Kind 7 follows the FCM token upload: a successful
 * response marks the token as uploaded in [target] (the PrefsWriter), so it is not sent again at
 * start; a failure leaves the flag unset so the next start tries again.
 */
class MultiTypeCallback<T>(val target: Any?, val kind: Int) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (kind == 7 && response.isSuccessful) {
            (target as PrefsWriter).saveBoolean("fcm_token_uploaded_v2", true)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
    }
}
