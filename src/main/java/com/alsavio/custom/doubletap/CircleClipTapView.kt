package com.alsavio.custom.doubletap

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The tap circle of the seek overlay; its radius is animated between [minRadius] and [maxRadius]. */
class CircleClipTapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var minRadius = 0f
    var maxRadius = 0f
    var currentRadius = 0f
}
