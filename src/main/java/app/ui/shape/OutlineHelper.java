/*
 * Base for the navigation-view outline helpers. It holds the shape, bounds and flags that
 * subclasses read, and updateClip rebuilds clipPath through the shared
 * NestedPostAdapter.pathBuilder.
 */
package app.ui.shape;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.android.material.navigation.NavigationView;

public abstract class OutlineHelper {
  public boolean hasShape = false;
  public boolean enabled = false;
  public DownloadOption shapeAppearance;
  public RectF bounds = new RectF();
  public final Path clipPath = new Path();

  public abstract boolean isClipEnabled();

  public abstract void applyClip(NavigationView view);

  public final void updateClip() {
    // Inverted bounds leave clipPath as it was; zero-width or zero-height bounds still pass.
    if (!(bounds.left <= bounds.right && bounds.top <= bounds.bottom)) {
      return;
    }

    if (shapeAppearance == null) { return; }

    NestedPostAdapter.pathBuilder.buildPath(
        shapeAppearance, 1f, bounds, null, clipPath);
  }
}
