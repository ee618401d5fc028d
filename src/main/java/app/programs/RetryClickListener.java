/*
 * Click listener that asks the adapter's secondaryListener, cast to HomeShowsFragment, to show the
 * shows list fragment.
 */
package app.programs;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final int kind;
    public final ProgramAdapter fragment;

    public RetryClickListener(ProgramAdapter fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Both branches do the same thing, so the value of kind does not change the outcome.
        switch (this.kind) {
            case 0: {
                HomeShowsFragment host = (HomeShowsFragment) this.fragment.secondaryListener;
                // A null secondaryListener makes the click do nothing. A value that is not a
                // HomeShowsFragment throws ClassCastException at the cast above.
                if (host != null) {
                    host.showShowsListFragment();
                }
                return;
            }
            default: {
                HomeShowsFragment host = (HomeShowsFragment) this.fragment.secondaryListener;
                if (host != null) {
                    host.showShowsListFragment();
                }
                return;
            }
        }
    }
}
