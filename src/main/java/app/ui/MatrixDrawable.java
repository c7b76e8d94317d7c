/*
 * Renderer that can report its bounds under a matrix, optionally including parent transforms, and
 * draw itself with a given matrix and alpha.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public interface MatrixDrawable extends Renderer {
  void transformBounds(RectF bounds, Matrix matrix, boolean applyParents);

  void drawWithMatrix(Canvas canvas, Matrix matrix, int alpha);
}
