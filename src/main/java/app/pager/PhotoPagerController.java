package app.pager;

import android.view.View;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;

/** Shows and hides the article's full-screen photo pager; its state listener (PanelSlideListener 0) follows it as the pager's position, 1 shown, 0 left. */
public final class PhotoPagerController {
    private final View pagerView;
    private final ViewPositionAnimator.PositionUpdateListener stateListener;

    public PhotoPagerController(View pagerView, ViewPositionAnimator.PositionUpdateListener stateListener) {
        this.pagerView = pagerView;
        this.stateListener = stateListener;
    }

    public boolean isShown() {
        return pagerView.getVisibility() == View.VISIBLE;
    }

    public void show(boolean shown) {
        pagerView.setVisibility(shown ? View.VISIBLE : View.GONE);
        stateListener.onPositionUpdate(shown ? 1f : 0f, !shown);
    }
}
