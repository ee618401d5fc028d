/*
 * Sends a click on a news list row to the adapter's host, which must implement
 * ArticleActionListener. The row's ViewItem goes to that host as either a bookmark click or an
 * item click.
 */
package app.programs;

import android.view.View;

import app.detail.ArticleActionListener;

import com.lorlevex.news.features.category.ViewItem;

/**
 * kind selects the callback. 0, 2 and 4 (a row's bookmark button) call onBookmarkClick. Every other
 * value, including 1, 3, 5 (the row itself), 6 or -1, calls onItemClick.
 */
public final class CategoryClickListener implements View.OnClickListener {
    public final int kind;
    public final NewsListAdapter fragment;
    public final ViewItem item;

    /**
     * The adapter is stored rather than its host, so the host is looked up when the click happens,
     * not when the listener is created.
     */
    public CategoryClickListener(NewsListAdapter fragment, ViewItem item, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.item = item;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every case does the same null-checked host lookup. The cases differ only in which
        // callback they call, so the kind value only needs to be right about bookmark versus item.
        switch (this.kind) {
            case 0: {
                // A null host drops the click without any error. A host that does not implement
                // ArticleActionListener throws ClassCastException at this cast.
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onBookmarkClick(this.item);
                    return;
                }
                return;
            }
            case 1: {
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onItemClick(this.item);
                    return;
                }
                return;
            }
            case 2: {
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onBookmarkClick(this.item);
                    return;
                }
                return;
            }
            case 3: {
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onItemClick(this.item);
                    return;
                }
                return;
            }
            case 4: {
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onBookmarkClick(this.item);
                    return;
                }
                return;
            }
            // Every kind without its own case lands here, so a newly added kind becomes an item
            // click unless a case is written for it.
            default: {
                ArticleActionListener listener = (ArticleActionListener) this.fragment.getHost();
                if (listener != null) {
                    listener.onItemClick(this.item);
                    return;
                }
                return;
            }
        }
    }
}
