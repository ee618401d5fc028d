/*
 * A zero-argument callback whose action is chosen by i. Code 0 returns the comment fragment's
 * parent fragment, 1 reports the activity fully drawn, 4 resets a YouTubeOverlay's seconds view,
 * and every other code returns a persistent device id.
 */
package app.article

import android.text.TextUtils
import android.view.View
import androidx.activity.ComponentActivity
import app.account.AccountRepositoryImpl
import app.account3.AccountRepository
import com.alsavio.custom.doubletap.YouTubeOverlay
import java.util.UUID

class DeferredAction(private val data: Any, private val i: Int) : Function0<Any?> {
    override operator fun invoke(): Any? = when (i) {
        0 -> (data as CommentFragment).requireParentFragment()
        1 -> {
            (data as ComponentActivity).reportFullyDrawn()
            null
        }
        4 -> {
            val overlay = data as YouTubeOverlay
            overlay.w?.onAnimationEnd()
            val secondsView = overlay.r
            secondsView.visibility = View.INVISIBLE
            secondsView.setSeconds(0)
            secondsView.s()
            Unit
        }
        else -> {
            val prefs = ((data as AccountRepositoryImpl).repository as AccountRepository).prefs
            var deviceId = prefs.preferences.getString("device_id_v2", "") ?: ""
            // The id is created only once: a missing or empty stored value produces a 32-character
            // UUID with the dashes removed, which is saved under device_id_v2 and reused on later
            // calls.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "")
                prefs.putString("device_id_v2", deviceId)
            }
            deviceId
        }
    }
}
