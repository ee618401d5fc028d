// Library code that R8 merged into GestureTapListener; the real library runs it. Not built.
// (the cast framework's feature highlight: other kinds forward taps on the highlighted view)
package app.alerts

import com.google.android.gms.cast.framework.internal.featurehighlight.d_2

            else -> {
                // performClick is skipped once the view is detached, but zzb still runs.
                if (view.getParent() != null) {
                    view.performClick()
                }
                (target as d_2).zzb()
                return true
            }
