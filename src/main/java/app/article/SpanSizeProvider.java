/*
 * GridLayoutManager span lookup shared by two fragments, with kind choosing which one it serves.
 * For ArticleDetailFragment, the top slot, the content rows and a single footer slot span the full
 * columnCount, and the rows between take one column. For ProgramsListFragment, items of view type
 * 0 span a width read from an integer resource and all other items take one column. Spans are
 * recomputed from the fragment's current state on every call.
 */
package app.article;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;

import app.detail.ContentItem;
import app.programs.ProgramsListFragment;
import kotlin.collections.CollectionsKt;

public final class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    public final int kind;
    public final Fragment owner;

    public SpanSizeProvider(Fragment fragment, int kind) {
        super();
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (this.kind) {
            case 0:
                ArticleDetailFragment articleDetailFragment = (ArticleDetailFragment) this.owner;
                Context context = articleDetailFragment.getContext();
                Resources resources;
                Configuration configuration;
                // Orientation is null when the fragment has no context or any step of the lookup
                // returns null, which sends the call into the first branch.
                Integer orientation = (context == null || (resources = context.getResources()) == null || (configuration = resources.getConfiguration()) == null) ? null : Integer.valueOf(configuration.orientation);
                // Only a tablet in portrait (orientation 1) with a loaded post skips this branch.
                // When a post exists, both branches give the same spans. This branch also covers a
                // missing post by counting no content.
                if (!articleDetailFragment.isTablet || orientation == null || orientation.intValue() != 1 || articleDetailFragment.commentsHolder.post == null) {
                    PostContentParser postContentParser = articleDetailFragment.commentsHolder;
                    int contentCount = 0;
                    if (postContentParser.post != null) {
                        // This adds one slot for a non-special post and one for a content holder.
                        // For example, 3 blocks, not special and a holder present give a content
                        // count of 5.
                        int headerCount = !postContentParser.isSpecialPost() ? 1 : 0;
                        if (articleDetailFragment.commentsHolder.contentHolder != null) {
                            headerCount++;
                        }
                        contentCount = articleDetailFragment.commentsHolder.blocks.size() + headerCount;
                    }
                    ArrayList pendingItems = articleDetailFragment.commentsHolder.pendingItems;
                    int total = (pendingItems != null ? pendingItems.size() : 0) + contentCount;
                    // Position 0 and every content position fill the row. With a content count of
                    // 5, positions 0 to 5 take columnCount.
                    if (position < contentCount + 1) {
                        return articleDetailFragment.columnCount;
                    }
                    // The footer sits right after the pending items. With 5 content and 4 pending,
                    // total is 9, position 10 spans the full width, and positions 6 to 9 take one
                    // column each.
                    int footerPosition = total + 1;
                    if (position >= footerPosition && position == footerPosition) {
                        return articleDetailFragment.columnCount;
                    }
                    return 1;
                }
                int specialHeaderCount = !articleDetailFragment.commentsHolder.isSpecialPost() ? 1 : 0;
                if (articleDetailFragment.commentsHolder.contentHolder != null) {
                    specialHeaderCount++;
                }
                int specialContentCount = articleDetailFragment.commentsHolder.blocks.size() + specialHeaderCount;
                ArrayList specialPendingItems = articleDetailFragment.commentsHolder.pendingItems;
                int specialTotal = specialContentCount + (specialPendingItems != null ? specialPendingItems.size() : 0);
                if (position < specialContentCount + 1) {
                    return articleDetailFragment.columnCount;
                }
                int specialFooterPosition = specialTotal + 1;
                // This reduces to position != specialFooterPosition, so only the footer slot gets
                // the full width here.
                if (position < specialFooterPosition || position != specialFooterPosition) {
                    return 1;
                }
                return articleDetailFragment.columnCount;
            default:
                ProgramsListFragment programsListFragment = (ProgramsListFragment) this.owner;
                // getOrNull gives null past the end of the list, so an unknown position takes one
                // column.
                ContentItem item = (ContentItem) CollectionsKt.getOrNull(programsListFragment.getPrograms(), position);
                if (item != null && item.getViewType() == 0) {
                    return programsListFragment.getResources().getInteger(2131427415);
                }
                return 1;
        }
    }
}
