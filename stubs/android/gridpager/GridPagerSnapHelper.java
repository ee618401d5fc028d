// Stand-in for the grid pager snap helper library (gridpager.GridPagerSnapHelper), which no registry
// here serves. It pages a horizontal grid a page at a time: a page is rows × columns items, and a
// drag or fling ends with the first item of a page at the list's start.
package gridpager;

import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class GridPagerSnapHelper extends SnapHelper {
    private int row = 1;
    private int column = 1;
    private OrientationHelper helper;

    /** One row per page, as the callers' one-row grids lay out. */
    public GridPagerSnapHelper setUp() {
        row = 1;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    private int pageSize() {
        return Math.max(1, row * column);
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper h = helper(layoutManager);
        return new int[]{h.getDecoratedStart(targetView) - h.getStartAfterPadding(), 0};
    }

    /** The first item of the page nearest the start: past half a page, the next one. */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager)) return null;
        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(first);
        if (firstView == null) return null;
        OrientationHelper h = helper(layoutManager);
        int width = Math.max(1, h.getDecoratedMeasurement(firstView));
        float position = first + (float) (h.getStartAfterPadding() - h.getDecoratedStart(firstView)) / width;
        int target = Math.min(Math.round(position / pageSize()) * pageSize(), layoutManager.getItemCount() - 1);
        return layoutManager.findViewByPosition(target);
    }

    /** A fling forward goes to the next page, a fling back to the start of the page it shows. */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof LinearLayoutManager)) return RecyclerView.NO_POSITION;
        int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION;
        int page = first / pageSize() + (velocityX > 0 ? 1 : 0);
        return Math.min(page * pageSize(), layoutManager.getItemCount() - 1);
    }
}
