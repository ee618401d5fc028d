package app.pager;

import android.view.View;

/** Shows and hides the article's full-screen photo pager. */
public final class PhotoPagerController {
    private final View pagerView;

    public PhotoPagerController(View pagerView) {
        this.pagerView = pagerView;
    }

    public boolean isShown() {
        return pagerView.getVisibility() == View.VISIBLE;
    }

    public void show(boolean shown) {
        pagerView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
