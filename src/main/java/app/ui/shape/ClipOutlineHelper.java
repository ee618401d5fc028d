/*
 * Outline helper whose isClipEnabled follows hasShape. Its constructor installs a
 * StrategyOutlineProvider with mode 3 on the navigation view.
 */
package app.ui.shape;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import app.view.StrategyOutlineProvider;

public final class ClipOutlineHelper extends OutlineHelper {

  public ClipOutlineHelper(NavigationView view) {
    setupOutline(view);
  }

  private void setupOutline(View view) {
    view.setOutlineProvider(new StrategyOutlineProvider(this, 3));
  }

  @Override
  public final boolean isClipEnabled() {
    return hasShape;
  }

  @Override
  public final void applyClip(NavigationView view) {
    // Outline clipping is on only while hasShape is false, and that case refreshes the outline;
    // otherwise the view is redrawn.
    view.setClipToOutline(!hasShape);
    if (hasShape) {
      view.invalidate();
    } else {
      view.invalidateOutline();
    }
  }
}
