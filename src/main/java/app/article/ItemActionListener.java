/*
 * Click listener for a post row in ArticleAdapter. Kinds 1, 3 and 6 call the fragment's
 * onPostSecondaryClicked. Kinds 0, 2, 4, 5 and any other value call onPostClicked. Every kind
 * reads the adapter's actionHandler at click time rather than at construction, so a handler set or
 * cleared after binding takes effect on the next click.
 */
package app.article;

import android.view.View;

import app.detail.Post;

public final class ItemActionListener implements View.OnClickListener {
    public final int kind;
    public final ArticleAdapter owner;
    public final Post item;

    /**
     * The listener keeps the post it was built with, so a row rebound to a different post needs a
     * new listener.
     */
    public ItemActionListener(ArticleAdapter articleAdapter, Post post, int kind) {
        this.kind = kind;
        this.owner = articleAdapter;
        this.item = post;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ArticleDetailFragment articleDetailFragment = this.owner.actionHandler;
                // With no handler on the adapter the click is dropped. Every case below follows
                // the same null check.
                if (articleDetailFragment != null) {
                    articleDetailFragment.onPostClicked(this.item);
                    return;
                }
                return;
            case 1:
                ArticleDetailFragment articleDetailFragment2 = this.owner.actionHandler;
                if (articleDetailFragment2 != null) {
                    articleDetailFragment2.onPostSecondaryClicked(this.item);
                    return;
                }
                return;
            case 2:
                ArticleDetailFragment articleDetailFragment3 = this.owner.actionHandler;
                if (articleDetailFragment3 != null) {
                    articleDetailFragment3.onPostClicked(this.item);
                    return;
                }
                return;
            case 3:
                ArticleDetailFragment articleDetailFragment4 = this.owner.actionHandler;
                if (articleDetailFragment4 != null) {
                    articleDetailFragment4.onPostSecondaryClicked(this.item);
                    return;
                }
                return;
            case 4:
                ArticleDetailFragment articleDetailFragment5 = this.owner.actionHandler;
                if (articleDetailFragment5 != null) {
                    articleDetailFragment5.onPostClicked(this.item);
                    return;
                }
                return;
            case 5:
                ArticleDetailFragment articleDetailFragment6 = this.owner.actionHandler;
                if (articleDetailFragment6 != null) {
                    articleDetailFragment6.onPostClicked(this.item);
                    return;
                }
                return;
            case 6:
                ArticleDetailFragment articleDetailFragment7 = this.owner.actionHandler;
                if (articleDetailFragment7 != null) {
                    articleDetailFragment7.onPostSecondaryClicked(this.item);
                    return;
                }
                return;
            // Kinds outside 0 to 6 fall back to the primary click callback.
            default:
                ArticleDetailFragment articleDetailFragment8 = this.owner.actionHandler;
                if (articleDetailFragment8 != null) {
                    articleDetailFragment8.onPostClicked(this.item);
                    return;
                }
                return;
        }
    }
}
