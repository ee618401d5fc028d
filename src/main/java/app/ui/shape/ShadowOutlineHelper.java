/*
 * Outline helper that decides, on each applyClip, whether the shape can be drawn as a rounded
 * rectangle, and records the result in clipFlag and shadowSize. Its constructor installs a
 * StrategyOutlineProvider with mode 2. isClipEnabled is false only when clipFlag is set and
 * hasShape is not.
 */
package app.ui.shape;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import app.view.StrategyOutlineProvider;

public final class ShadowOutlineHelper extends OutlineHelper {

  public boolean clipFlag = false;
  public float shadowSize = 0.f;

  public ShadowOutlineHelper(NavigationView view) {
    setupOutline(view);
  }

  private void setupOutline(View view) {
    view.setOutlineProvider(new StrategyOutlineProvider(this, 2));
  }

  @Override
  public final boolean isClipEnabled() {
    return !clipFlag || hasShape;
  }

  @Override
  public final void applyClip(NavigationView view) {

    // shadowSize defaults to the resolved top-right corner size, or 0 when there is no shape.
    shadowSize = shapeAppearance != null && bounds != null ? shapeAppearance.topRightCornerSize.getCornerSize(bounds) : 0;

    clipFlag = false;
    if (!bounds.isEmpty() && shapeAppearance != null && shapeAppearance.isRoundRect(bounds)) {
      clipFlag = true;
    } else if (
      !bounds.isEmpty() && shapeAppearance != null && enabled && !shapeAppearance.isRoundRect(bounds) &&
        (shapeAppearance.topLeftCorner instanceof RoundedCorner &&
          shapeAppearance.topRightCorner instanceof RoundedCorner &&
          shapeAppearance.bottomLeftCorner instanceof RoundedCorner &&
          shapeAppearance.bottomRightCorner instanceof RoundedCorner)
    ) {
      // When only one side is rounded, extend the bounds so the outline becomes a round rect.
      float e = shapeAppearance.topLeftCornerSize.getCornerSize(bounds);
      float f = shapeAppearance.topRightCornerSize.getCornerSize(bounds);
      float h = shapeAppearance.bottomLeftCornerSize.getCornerSize(bounds);
      float g = shapeAppearance.bottomRightCornerSize.getCornerSize(bounds);
      // e, f, h and g are the top-left, top-right, bottom-left and bottom-right sizes. For
      // example, e = 0, h = 0 and f = g = 12 round only the right side, so the left edge moves out
      // by 12 and shadowSize becomes 12.
      if (e == 0 && h == 0 && f == g) {
        clipFlag = true;
        shadowSize = f;
        bounds.set(bounds.left - f, bounds.top, bounds.right, bounds.bottom);
      } else if (e == 0 && f == 0 && h == g) {
        clipFlag = true;
        shadowSize = h;
        bounds.set(bounds.left, bounds.top - h, bounds.right, bounds.bottom);
      } else if (f == 0 && g == 0 && e == h) {
        clipFlag = true;
        shadowSize = e;
        bounds.set(bounds.left, bounds.top, bounds.right + e, bounds.bottom);
      } else if (h == 0 && g == 0 && e == f) {
        clipFlag = true;
        shadowSize = e;
        bounds.set(bounds.left, bounds.top, bounds.right, bounds.bottom + e);
      }
    }

    // Outline clipping is on only when isClipEnabled is false, and that case refreshes the
    // outline; otherwise the view is redrawn.
    view.setClipToOutline(!isClipEnabled());
    if (isClipEnabled()) {
      view.invalidate();
    } else {
      view.invalidateOutline();
    }
  }
}
