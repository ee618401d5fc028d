/*
 * Routes view-hierarchy add and remove callbacks to one of two targets, chosen by the kind code
 * given at construction. Kind 0 treats the target as a CoordinatorLayout: on removal it first
 * calls p(2) on it, and for both events it then passes the call on to the listener held in its q
 * field when one is set. Any other kind treats the target as a ChildWatcher and tells it only of
 * additions.
 */
package app.coordinator;

import app.widget.ChildWatcher;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {
    public final Object target;
    /**
     * Selects the branch in both callbacks: 0 for a CoordinatorLayout target, any other value for
     * a ChildWatcher. The cast throws ClassCastException when the target does not match the kind.
     */
    public final int kind;

    public HierarchyChangeForwarder(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    private final void onChildAddedNoop(View parent, View child) {
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        switch (this.kind) {
            case 0:
                ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = ((CoordinatorLayout) this.target).q;
                if (onHierarchyChangeListener != null) {
                    onHierarchyChangeListener.onChildViewAdded(parent, child);
                    return;
                }
                return;
            default:
                ((ChildWatcher) this.target).onChildAdded();
                return;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        switch (this.kind) {
            case 0:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                // p(2) always runs before the forwarded listener, even when no listener is set in
                // q.
                coordinatorLayout.p(2);
                ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = coordinatorLayout.q;
                if (onHierarchyChangeListener != null) {
                    onHierarchyChangeListener.onChildViewRemoved(parent, child);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
