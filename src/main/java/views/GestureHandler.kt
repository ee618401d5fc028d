package views

import android.content.Context
import android.view.GestureDetector
import playback.DoubleTapHelper

/** Feeds a player view's touches to its DoubleTapHelper. */
class GestureHandler(context: Context, helper: DoubleTapHelper) {
    val detector = GestureDetector(context, helper)
}
