package app.ui

import android.content.Context
import android.graphics.Point

object ScreenUtils {
    /** The display size in pixels, width in x and height in y. */
    fun getScreenSize(context: Context): Point {
        val metrics = context.resources.displayMetrics
        return Point(metrics.widthPixels, metrics.heightPixels)
    }
}
