package app.display

import android.content.Context
import android.graphics.Point

/** The screen size in pixels (x width, y height). */
fun screenSize(context: Context): Point {
    val metrics = context.resources.displayMetrics
    return Point(metrics.widthPixels, metrics.heightPixels)
}
