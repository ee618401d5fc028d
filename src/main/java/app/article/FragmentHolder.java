/*
 * Immutable wrapper holding one ArticleDetailFragment reference, fixed at construction.
 */
package app.article;

public final class FragmentHolder {
    public final ArticleDetailFragment fragment;

    public FragmentHolder(ArticleDetailFragment articleDetailFragment) {
        this.fragment = articleDetailFragment;
    }
}
