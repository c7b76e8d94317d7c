/*
 * Draws a shape layer by wrapping its shapes in one content group and handing drawing, bounds and
 * key-path lookup to that group. Content and transform fall back to the enclosing composition when
 * the layer's model has none.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.Collections;
import java.util.List;

public final class ShapeLayer extends BaseLayer {
   private final ContentGroup container;
   private final CompositionLayer parentComposition;

   ShapeLayer(AnimationContext drawable, Layer layerModel, CompositionLayer compositionLayer) {
      super(drawable, layerModel);
      this.parentComposition = compositionLayer;
      // The "__container" name keeps this wrapper group out of resolved key paths, since BaseLayer
      // skips that name.
      ShapeFill.ShapeGroup emptyGroup = new ShapeFill.ShapeGroup("__container", layerModel.getShapes(), false);
      container = new ContentGroup(drawable, this, emptyGroup);
      container.appendTo(Collections.emptyList(), Collections.emptyList());
   }

   @Override
   void drawContent(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
      container.drawWithMatrix(canvas, parentMatrix, parentAlpha);
   }

   @Override
   public void transformBounds(RectF bounds, Matrix parentMatrix, boolean applyParents) {
      super.transformBounds(bounds, parentMatrix, applyParents);
      // Uses the matrix that super just built in transform, so the super call must come first.
      container.transformBounds(bounds, transform, applyParents);
   }

   @Override
   public DimensionAware.Defaults getContent() {
      DimensionAware.Defaults content = super.getContent();
      // Falls back to the enclosing composition's value when this layer has none of its own.
      return content != null ? content : parentComposition.getContent();
   }

   @Override
   public ShapeFill.ShapeTransform getTransform() {
      ShapeFill.ShapeTransform transform = super.getTransform();
      return transform != null ? transform : parentComposition.getTransform();
   }

   @Override
   protected void resolveChildKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
      container.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
   }
}
