/*
 * Outline helper that always reports clipping as enabled and only redraws the view, and only once
 * a shape is set and the bounds are non-empty.
 */
package app.ui.shape;

import com.google.android.material.navigation.NavigationView;

public final class InvalidateOnlyHelper extends OutlineHelper {

  @Override
  public final boolean isClipEnabled() {
    return true;
  }

  @Override
  public final void applyClip(NavigationView view) {
    if (shapeAppearance == null || bounds.isEmpty()) {
      return;
    }
    view.invalidate();
  }
}
