package app.article

import android.view.KeyEvent
import android.view.View
import app.input.KeyHelper
import com.onetrust.otpublishers.headless.UI.TVUI.adapter.n_2

/** The OneTrust TV-UI kind of KeyAction (a consent checkbox toggled by DPAD_LEFT); library-only, not built. */
fun KeyAction.onLibraryKey(data: Any, keyCode: Int, event: KeyEvent?): Boolean {
        when (i) {
            else -> {
                // DPAD_LEFT toggles the checkbox but still returns false, so the event keeps
                // propagating.
                if (KeyHelper.resolveKeyCode(keyCode, event) == KeyEvent.KEYCODE_DPAD_LEFT) {
                    (data as n_2).b.apply { isChecked = !isChecked }
                }
                return false
            }
        }
}
