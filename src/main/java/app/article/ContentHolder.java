/*
 * Row holder that passes its adapter, view and integer unchanged to TextViewHolder2.
 */
package app.article;

import android.view.View;

public final class ContentHolder extends TextViewHolder2 {
    public ContentHolder(ArticleAdapter articleAdapter, View view, int i) {
        super(articleAdapter, view, i);
    }
}
