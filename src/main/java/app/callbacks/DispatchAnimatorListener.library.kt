// Library code that R8 merged into DispatchAnimatorListener; the real library runs it. Not built.
import androidx.drawerlayout.widget.DrawerLayout
import androidx.media3.ui.DefaultTimeBar
import app.animation.AnimationHelper
import app.drawer.DrawerDefaults
import app.graphics.ColorHelper
            /**
             * Kind 0 copies the animated Float straight into the icon's alpha.
             */
            0 -> {
                with((target as FragmentComponentEntryPoint)) {
                    val value = (animation.animatedValue as Float)
                    iconView.alpha = value
                }
            }
            /**
             * Kind 2 stores the value in F and redraws only the region a.
             */
            2 -> {
                with((target as DefaultTimeBar)) {
                    F = (animation.animatedValue as Float)
                    invalidate(a)
                }
            }
            else -> {
                // Any other kind recolours the drawer scrim. The constant colour gets an alpha
                // from AnimationHelper.lerp over animatedFraction, with DrawerDefaults.scrimAlpha
                // and 0 as its ends.
                val scrimColor = ColorHelper.withAlpha(
                    -1728053248,
                    AnimationHelper.lerp(animation.animatedFraction, DrawerDefaults.scrimAlpha, 0)
                )
                (target as DrawerLayout).setScrimColor(scrimColor)
            }
