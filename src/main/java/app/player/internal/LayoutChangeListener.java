/*
 * One-shot layout listener: on the first layout pass of the view it is attached to, it detaches
 * itself and refreshes the picture-in-picture parameters from the video activity and its player
 * view.
 */
package app.player.internal;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alsavio.custom.CustomPlayerView;
import com.alsavio.custom.VideoActivity;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final ViewGroup container;
    public final int kind;
    public final KeyEvent.Callback target;

    public LayoutChangeListener(VideoActivity videoActivity, CustomPlayerView customPlayerView) {
        // The only constructor fixes kind at 0, so the sole switch case always runs; any other
        // kind would do nothing.
        this.kind = 0;
        this.target = videoActivity;
        this.container = customPlayerView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (this.kind) {
            case 0:
                view.removeOnLayoutChangeListener(this);
                VideoActivity.updatePictureInPictureParams((VideoActivity) this.target, (CustomPlayerView) this.container);
                return;
        }
    }
}
