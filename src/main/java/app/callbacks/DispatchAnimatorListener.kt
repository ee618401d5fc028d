package app.callbacks

import android.animation.ValueAnimator
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.DefaultTimeBar
import app.animation.AnimationHelper
import app.drawer.DrawerDefaults
import app.graphics.ColorHelper
import com.alsavio.custom.doubletap.CircleClipTapView

/**
 * `type` selects which view to animate. Any type above 2 treats `target` as a DrawerLayout.
 */
class DispatchAnimatorListener(@JvmField val target: Any?, @JvmField val type: Int) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> {
                with((target as FragmentComponentEntryPoint)) {
                    // The animator must produce Float values, or this cast throws.
                    val value = (animation.animatedValue as Float)
                    iconView.alpha = value
                }
            }
            1 -> {
                with((target as CircleClipTapView)) {
                    val scale = (animation.animatedValue as Float)
                    // A scale of 0 gives minRadius and 1 gives maxRadius. For example, min 10, max
                    // 50 and scale 0.5 give 30.
                    currentRadius = (maxRadius - minRadius) * scale + minRadius
                    invalidate()
                }
            }
            2 -> {
                with((target as DefaultTimeBar)) {
                    F = (animation.animatedValue as Float)
                    // Only rect `a` is redrawn, not the whole bar.
                    invalidate(a)
                }
            }
            else -> {
                // The scrim alpha follows animatedFraction between DrawerDefaults.scrimAlpha and
                // 0.
                val scrimColor = ColorHelper.withAlpha(
                    -1728053248,
                    AnimationHelper.lerp(animation.animatedFraction, DrawerDefaults.scrimAlpha, 0)
                )
                (target as DrawerLayout).setScrimColor(scrimColor)
            }
        }
    }

}
