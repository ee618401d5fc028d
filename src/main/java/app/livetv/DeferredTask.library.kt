// Library code that R8 merged into DeferredTask; the real library runs it. Not built.
// Kind 2: the cast framework's expanded-controller progress tick.
import app.cast.CastUpdateListener
import com.alsavio.custom.cast.ExpandedControlsActivity
import com.google.android.gms.internal.cast.zzeu
    constructor(activity: ExpandedControlsActivity, listener: CastUpdateListener) {
        this.kind = 2
        this.target = activity
        this.payload = listener
    }

            else -> {
                val mainLooper = Looper.getMainLooper()
                // The progress tick is posted through the main looper instead of running on the
                // timer thread.
                zzeu(mainLooper).post {
                    (target as ExpandedControlsActivity).onProgressTick(payload as CastUpdateListener)
                }
            }
