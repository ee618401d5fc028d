/*
 * Builds the outline Path of a shape from its four corner treatments and sizes. All buffers are
 * fields reused on each call, so one builder must not run two buildPath calls at once. For each
 * corner, the treatment fills a CornerPath in local coordinates, and a matrix then places it at
 * that corner of the bounds, rotated by a multiple of 90 degrees. A second pass joins the corners
 * with straight edges and, when a PathCollector is given, copies shadow operations into it. Edges
 * that overlap a neighbouring corner go into edgePath, which is unioned into the output at the
 * end.
 */
package app.ui.shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import app.api.CallbackAdapter;

import java.util.ArrayList;

public final class CornerPathBuilder {

  /**
   * Indices 0 to 3 stand for top right, bottom right, bottom left and top left in all three
   * arrays.
   */
  public final CornerPath[] cornerPaths = new CornerPath[4];
  public final Matrix[] edgeTransforms = new Matrix[4];
  public final Matrix[] cornerTransforms = new Matrix[4];

  public final PointF tempPoint = new PointF();
  public final Path edgePath = new Path();
  public final Path clipPath = new Path();
  public final CornerPath cornerShape = new CornerPath();
  public final float[] tempPoints = new float[2];
  public final float[] tempPointsOut = new float[2];
  public final Path cornerPathTmp = new Path();
  public final Path boundsPath = new Path();
  public final boolean clipEdges;

  public CornerPathBuilder() {
    clipEdges = true;

    for (int index = 0; index < 4; ++index) {
      cornerPaths[index] = new CornerPath();
      edgeTransforms[index] = new Matrix();
      cornerTransforms[index] = new Matrix();
    }
  }

  public final void buildPath(
      DownloadOption shapeAppearance,
      float interpolation,
      RectF bounds,
      CallbackAdapter shapePath,
      Path path) {
    // Every reused path is rewound so nothing from the last call remains; clipPath holds the
    // bounds rectangle used when an edge overlaps a corner.
    path.rewind();
    edgePath.rewind();
    clipPath.rewind();
    clipPath.addRect(bounds, Path.Direction.CW);
    for (int index = 0; index < 4; ++index) {
      // Corners are visited in the order: top right, bottom right, bottom left, top left.
      CornerSize cornerSize;
      switch (index) {
        case 1:
          cornerSize = shapeAppearance.bottomRightCornerSize;
          break;
        case 2:
          cornerSize = shapeAppearance.bottomLeftCornerSize;
          break;
        case 3:
          cornerSize = shapeAppearance.topLeftCornerSize;
          break;
        default:
          cornerSize = shapeAppearance.topRightCornerSize;
          break;
      }
      com.bumptech.glide.d_2 cornerTreatment;
      switch (index) {
        case 1:
          cornerTreatment = shapeAppearance.bottomRightCorner;
          break;
        case 2:
          cornerTreatment = shapeAppearance.bottomLeftCorner;
          break;
        case 3:
          cornerTreatment = shapeAppearance.topLeftCorner;
          break;
        default:
          cornerTreatment = shapeAppearance.topRightCorner;
          break;
      }
      cornerTreatment.k(
          cornerPaths[index], interpolation, cornerSize.getCornerSize(bounds));

      // edgeAngle is 90 for index 0, 180 for 1, 270 for 2, and (3 + 1) % 4 * 90 = 0 for 3.
      float edgeAngle = (index + 1) % 4 * 90;
      edgeTransforms[index].reset();
      switch (index) {
        case 1:
          tempPoint.set(bounds.right, bounds.bottom);
          break;
        case 2:
          tempPoint.set(bounds.left, bounds.bottom);
          break;
        case 3:
          tempPoint.set(bounds.left, bounds.top);
          break;
        default:
          tempPoint.set(bounds.right, bounds.top);
          break;
      }
      edgeTransforms[index].setTranslate(tempPoint.x, tempPoint.y);
      edgeTransforms[index].preRotate(edgeAngle);
      tempPoints[0] = cornerPaths[index].startX;
      tempPoints[1] = cornerPaths[index].startY;
      // tempPoints is now the corner's end point in view coordinates. cornerTransforms[index]
      // starts there with the same rotation, so the following edge begins where the corner ends.
      edgeTransforms[index].mapPoints(tempPoints);
      cornerTransforms[index].reset();
      cornerTransforms[index].setTranslate(tempPoints[0], tempPoints[1]);
      cornerTransforms[index].preRotate(edgeAngle);
    }

    for (int index = 0; index < 4; ++index) {
      CornerPath corner = cornerPaths[index];

      // Get the first point of the corner and move it to the perimeter start.
      tempPoints[0] = 0F;
      // A corner path begins at (0, length) in its own frame, so mapping that point gives where
      // the outline reaches this corner.
      tempPoints[1] = corner.length;
      edgeTransforms[index].mapPoints(tempPoints);

      // Move to the first point, or draw a line to it.
      if (index == 0) {
        path.moveTo(tempPoints[0], tempPoints[1]);
      } else {
        path.lineTo(tempPoints[0], tempPoints[1]);
      }
      cornerPaths[index].applyToPath(edgeTransforms[index], path);
      // With a collector, setAngle first turns the corner to its end angle. The shadow list and
      // edgeTransforms[index] are then copied, because the next call reuses both.
      if (shapePath != null) {
        PathCollector pathCollector = (PathCollector) shapePath.target;
        pathCollector.operationFlags.set(index, false);
        corner.setAngle(corner.endAngle);
        Matrix matrix = new Matrix(edgeTransforms[index]);
        ArrayList operations = new ArrayList<>(corner.shadowOperations);
        pathCollector.cornerShadowOperations[index] = new ShadowOperations(operations, matrix);
      }
      // j is the next corner, wrapping from top left (3) back to top right (0).
      int j = (index + 1) % 4;
      tempPoints[0] = cornerPaths[index].startX;
      tempPoints[1] = cornerPaths[index].startY;
      edgeTransforms[index].mapPoints(tempPoints);

      tempPointsOut[0] = 0F;
      tempPointsOut[1] = cornerPaths[j].length;
      edgeTransforms[j].mapPoints(tempPointsOut);

      // The gap from this corner's end to the next corner's start, less 0.001 and never negative;
      // for example, ends 80 apart give 79.999.
      float edgeLength =
          Math.max(
              (float) Math.hypot(tempPoints[0] - tempPointsOut[0], tempPoints[1] - tempPointsOut[1]) - .001F,
              0F);

      tempPoints[0] = cornerPaths[index].startX;
      tempPoints[1] = cornerPaths[index].startY;
      edgeTransforms[index].mapPoints(tempPoints);
      float interpolatedWithBounds;
      if (index == 1 || index == 3) {
        interpolatedWithBounds = Math.abs(bounds.centerX() - tempPoints[0]);
      } else {
        interpolatedWithBounds = Math.abs(bounds.centerY() - tempPoints[1]);
      }

      // Reset for every edge, so the previous edge's operations are gone.
      cornerShape.reset(0, 270, 0);
      // The edge between two corners is a straight line.
      cornerShape.addLine(edgeLength, 0F);

      cornerPathTmp.reset();
      cornerShape.applyToPath(cornerTransforms[index], cornerPathTmp);
      // If the straight edge overlaps either neighbouring corner, it is drawn into edgePath from
      // its own start point; otherwise it is appended to the main path.
      if (clipEdges && (isEdgeVisible(cornerPathTmp, index) || isEdgeVisible(cornerPathTmp, j))) {
        cornerPathTmp.op(cornerPathTmp, clipPath, Path.Op.DIFFERENCE);
        tempPoints[0] = 0F;
        tempPoints[1] = cornerShape.length;
        cornerTransforms[index].mapPoints(tempPoints);
        edgePath.moveTo(tempPoints[0], tempPoints[1]);
        cornerShape.applyToPath(cornerTransforms[index], edgePath);
      } else {
        cornerShape.applyToPath(cornerTransforms[index], path);
      }
      // Edge shadows use flags 4 to 7 and edgeShadowOperations, in the same way as the corners
      // above.
      if (shapePath != null) {
        PathCollector pathCollector = (PathCollector) shapePath.target;
        pathCollector.operationFlags.set(index + 4, false);
        cornerShape.setAngle(cornerShape.endAngle);
        Matrix matrix = new Matrix(cornerTransforms[index]);
        ArrayList operations = new ArrayList<>(cornerShape.shadowOperations);
        pathCollector.edgeShadowOperations[index] = new ShadowOperations(operations, matrix);
      }
    }

    path.close();
    edgePath.close();

    // With no overlapping edges, the closed path is already complete, so the union is skipped.
    if (edgePath.isEmpty()) { return; }

    path.op(edgePath, Path.Op.UNION);
  }

  /**
   * Places the corner at edgeIndex in view coordinates and intersects the given path with it in
   * place, so the caller's path is changed.
   */
  public final boolean isEdgeVisible(Path path, int edgeIndex) {
    boundsPath.reset();
    cornerPaths[edgeIndex].applyToPath(edgeTransforms[edgeIndex], boundsPath);
    RectF rectF = new RectF();
    path.computeBounds(rectF, true);
    boundsPath.computeBounds(rectF, true);
    path.op(boundsPath, Path.Op.INTERSECT);
    path.computeBounds(rectF, true);
    return !rectF.isEmpty() || (rectF.width() > 1 && rectF.height() > 1);
  }
}
