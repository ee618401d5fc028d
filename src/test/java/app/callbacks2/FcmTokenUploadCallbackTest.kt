/*
 * Checks that the token-upload callback sets its uploaded flag in shared preferences only after a
 * successful Retrofit response. An HTTP 500 error and a thrown IOException both leave the flag
 * false, and a later success sets it. The test calls the callback directly, so no request is ever
 * sent.
 */
package app.callbacks2

import app.core.PrefsWriter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET

/** The start-up FCM token upload is marked done only when the server accepts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FcmTokenUploadCallbackTest {
    @Test
    fun onlyASuccessfulUploadMarksTheTokenUploaded() {
        val prefs = PrefsWriter(RuntimeEnvironment.getApplication())
        val callback = MultiTypeCallback<ResponseBody>(prefs, 7)
        // The same "{}" body is used for both the error response and the success response, so the
        // calls differ only in their status.
        val error = "{}".toResponseBody("application/json".toMediaType())

        callback.onResponse(NO_CALL, Response.error(500, error))
        callback.onFailure(NO_CALL, java.io.IOException("offline"))
        // getBoolean returns its default of false when the key was never written, so this passes
        // only if neither failure path wrote true.
        assertFalse(prefs.prefs.getBoolean("fcm_token_uploaded_v2", false))

        callback.onResponse(NO_CALL, Response.success(error))
        assertTrue(prefs.prefs.getBoolean("fcm_token_uploaded_v2", false))
    }

    private interface Api {
        @GET("token")
        fun upload(): Call<ResponseBody>
    }

    private companion object {
        /**
         * This is a real Call from a Retrofit proxy, built once for the class and never executed
         * or enqueued; it only fills the callback's Call parameter. The builder requires a base
         * URL, but that URL is never contacted.
         */
        val NO_CALL = Retrofit.Builder().baseUrl("http://localhost/").build().create(Api::class.java).upload()
    }
}
