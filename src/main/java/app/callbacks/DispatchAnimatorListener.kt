/*
 * Animator update callback that, for type 1, resizes a CircleClipTapView's radius on each frame
 * and redraws it; any other type does nothing.
 */
package app.callbacks

import android.animation.ValueAnimator
import com.alsavio.custom.doubletap.CircleClipTapView

class DispatchAnimatorListener(@JvmField val target: Any?, @JvmField val type: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            1 -> {
                with((target as CircleClipTapView)) {
                    val scale = (animation.animatedValue as Float)
                    // The radius moves linearly with the animated value: min 10, max 30 and value
                    // 0.5 give 20.
                    currentRadius = (maxRadius - minRadius) * scale + minRadius
                    invalidate()
                }
            }
        }
    }

}
