/*
 * Configures an AnimatedImageView from XML. It first resets the inherited flip, timing,
 * interpolator, cache and listener fields. Then, outside edit mode, it reads styled attributes by
 * index to pick flips, autostart and an interpolator. The last two steps run in every mode, so
 * reverseY is true once construction ends.
 */
package com.lorlevex.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import widget.AnimatedImageView
import widget.ImageStyleable

class PEWImageView : AnimatedImageView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Reset the inherited animation state
        flipHorizontal = false
        flipVertical = false
        autoStart = false
        startOffset = 0f
        endOffset = 0f
        interpolator = LinearInterpolator()
        bitmapCache = null
        pendingTask = null
        pulseListener = null
        // Layout previews skip attribute parsing and keep the reset values.
        if (!isInEditMode) {
            val ta = context.obtainStyledAttributes(attrs, ImageStyleable.attrs)
            // The flip code defaults to 1, which, like any value other than 2, 3 or 4, leaves both
            // flips off. Code 2 flips horizontally, 3 vertically and 4 both.
            val flip = ta.getInt(5, 1)
            autoStart = ta.getBoolean(6, false)
            ta.getBoolean(0, false)
            ta.getBoolean(1, false)
            flipHorizontal = false
            flipVertical = false
            when (flip) {
                2 -> {
                    flipHorizontal = true
                }
                3 -> {
                    flipVertical = true
                }
                4 -> {
                    flipHorizontal = true
                    flipVertical = true
                }
                else -> {}
            }
            resetAnimation()
            // Codes 1 to 7 pick the matching interpolator; 0, the default, and any other value
            // give LinearInterpolator.
            when (ta.getInt(2, 0)) {
                2 -> interpolator = AccelerateInterpolator()
                1 -> interpolator = AccelerateDecelerateInterpolator()
                3 -> interpolator = AnticipateInterpolator()
                4 -> interpolator = AnticipateOvershootInterpolator()
                5 -> interpolator = BounceInterpolator()
                6 -> interpolator = DecelerateInterpolator()
                7 -> interpolator = OvershootInterpolator()
                else -> interpolator = LinearInterpolator()
            }
            ta.recycle()
        }
        // Runs again after the interpolator and flips are set, whichever branch ran.
        resetAnimation()
        reverseY = true
    }
}
