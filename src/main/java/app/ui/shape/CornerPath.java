/*
 * Records a shape corner as two operation lists: path operations that applyToPath replays into a
 * Path, and shadow operations that addLine and setAngle fill. The pen position (startX, startY)
 * and the heading (angle) carry from one call to the next. reset clears both lists.
 */
package app.ui.shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;

public final class CornerPath {

  public float length;
  public float startX;
  public float startY;
  public float angle;
  public float endAngle;
  public final ArrayList pathOperations = new ArrayList<>();
  public final ArrayList shadowOperations = new ArrayList<>();

  public CornerPath() {
    // reset(0, 270, 0) leaves length 0, the pen at the origin, angle 270 and endAngle 270.
    reset(0, 270, 0);
  }

  public final void setAngle(float angle) {
    if (this.angle == angle) { return; }

    // The turn is measured clockwise: going from 270 to 0 gives (0 - 270 + 360) % 360 = 90, which
    // is recorded. A turn over 180 records nothing and leaves angle unchanged.
    float sweepAngle = ((angle - this.angle) + 360) % 360;
    if (sweepAngle > 180) { return; }

    LifestyleViewHolder arc = new LifestyleViewHolder(startX, startY, startX, startY);
    arc.startAngle = this.angle;
    arc.sweepAngle = sweepAngle;
    shadowOperations.add(new FragmentComponentEntryPoint(arc));
    this.angle = angle;
  }

  public final void applyToPath(Matrix transform, Path path) {
    int operationsSize = pathOperations.size();
    for (int i = 0; i < operationsSize; i++) {
      ((ProgramCardViewHolder) pathOperations.get(i)).applyToPath(transform, path);
    }
  }

  public final void addLine(float x, float y) {
    CardAdapter operation = new CardAdapter();
    operation.x = x;
    operation.y = y;
    pathOperations.add(operation);
    SectionClickListener arc = new SectionClickListener(operation, startX, startY);
    float angle = arc.getAngle() + 270;
    float endAngle = arc.getAngle() + 270;
    setAngle(angle);
    shadowOperations.add(arc);
    this.angle = endAngle;
    // The line's end becomes the pen position for the next operation.
    startX = x;
    startY = y;
  }

  public final void reset(float startX, float startY, float endAngle) {
    this.length = startX;
    this.startX = 0;
    this.startY = startX;
    this.angle = startY;
    this.endAngle = (startY + endAngle) % 360;
    pathOperations.clear();
    shadowOperations.clear();
  }
}
