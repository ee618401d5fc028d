/*
 * Click handler that starts the stored animator set on each click. The stored mode value and the
 * clicked view are never read when a click arrives.
 */
package app.animation;

import android.animation.AnimatorSet;
import android.view.View;

public final class AnimatorStartClickListener implements View.OnClickListener {
    public final int mode;
    public final AnimatorSet animatorSet;

    public AnimatorStartClickListener(AnimatorSet animatorSet, int mode) {
        this.mode = mode;
        this.animatorSet = animatorSet;
    }

    @Override
    public final void onClick(View view) {
        animatorSet.start();
    }
}
