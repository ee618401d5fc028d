package app.web

import android.view.View

/** Shows a WebView's fullscreen video view ([onHidden] ends it from the host side) and hides it again. */
interface FullscreenVideoHandler {
    fun show(view: View?, onHidden: () -> Unit)

    fun hide()
}
