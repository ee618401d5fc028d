/*
 * Click handler on ArticleDetailFragment. Mode 0 calls onToggleClick. Any other mode opens the
 * fragment's photo pager when one exists and is not already shown.
 */
package app.article;

import android.view.View;

import app.pager.PhotoPagerController;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final ArticleDetailFragment fragment;

    public ToggleClickListener(ArticleDetailFragment articleDetailFragment, int mode) {
        this.mode = mode;
        this.fragment = articleDetailFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.onToggleClick();
                break;
            default:
                ArticleDetailFragment articleDetailFragment = this.fragment;
                PhotoPagerController photoPagerController = articleDetailFragment.photoPagerController;
                // When there is no pager or it is already visible, the click does nothing. The
                // field is read again before show is called, guarding against it being null.
                if (photoPagerController != null && !photoPagerController.isShown()) {
                    PhotoPagerController photoPagerController2 = articleDetailFragment.photoPagerController;
                    if (photoPagerController2 != null) {
                        photoPagerController2.show(true);
                        break;
                    }
                }
                break;
        }
    }
}
