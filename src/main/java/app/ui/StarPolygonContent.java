/*
 * Builds and caches an Android Path for an animated star or polygon shape. The constructor creates
 * keyframe animations from the shape model, registers them with the layer and listens to each one.
 * Any value change then marks the cached path stale and asks the animation context to redraw.
 * getPath rebuilds lazily on the next request, picking the star or polygon builder by shape type,
 * then passes the path to the collected path contents. addValueCallback lets callers override
 * single properties by key.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

public final class StarPolygonContent implements PathProvider,
    BaseKeyframeAnimation.Listener, ContentCallback {

  private final boolean hidden;

  private final boolean reversed;

  /**
   * Point count, which may be fractional for stars (they then draw a partial point); polygons use
   * its floor.
   */
  private final BaseKeyframeAnimation<?, Float> points;

  private final BaseKeyframeAnimation<?, PointF> position;

  private final BaseKeyframeAnimation<?, Float> rotation;

  private final BaseKeyframeAnimation<?, Float> innerRoundedness;

  private final BaseKeyframeAnimation<?, Float> outerRoundedness;

  /**
   * Reset and reused on every rebuild; callers get this same instance, so its contents change
   * after the next invalidation.
   */
  private final Path path = new Path();

  /**
   * Collects the simultaneous-mode path contents found in appendTo and is applied to the path
   * after every rebuild.
   */
  private final Logger.ShapeGroup trimPathsHelper = new Logger.ShapeGroup();

  /**
   * False until the first getPath and after any value change; while true, getPath returns the
   * cached path without recomputing.
   */
  private boolean pathValid;

  /**
   * Created only for STAR shapes and null for polygons, which is why STAR checks guard the radius
   * fields in the constructor and in addValueCallback.
   */
  private final BaseKeyframeAnimation<?, Float> outerRadius;

  private final BaseKeyframeAnimation<?, Float> innerRadius;

  private final String name;

  private final PolystarShape.PolystarType type;

  private final AnimationContext animationContext;

  /**
   * All animations are created before any are registered or observed. Because the radius
   * animations exist only for STAR, the later STAR checks keep null from reaching addAnimation or
   * addListener.
   */
  public StarPolygonContent(AnimationContext animationContext, BaseLayer layerModel, PolystarShape starShape) {
    this.animationContext = animationContext;
    this.name = starShape.getName();
    this.type = starShape.getType();
    this.hidden = starShape.isHidden();
    this.reversed = starShape.isReversed();
    this.points = starShape.getPoints().createAnimation();
    this.position = starShape.getPosition().createAnimation();
    this.rotation = starShape.getRotation().createAnimation();
    this.innerRoundedness = starShape.getInnerRoundedness().createAnimation();
    this.outerRoundedness = starShape.getOuterRoundedness().createAnimation();
    if (this.type == PolystarShape.PolystarType.STAR) {
      this.innerRadius = starShape.getInnerRadius().createAnimation();
      this.outerRadius = starShape.getOuterRadius().createAnimation();
    } else {
      this.innerRadius = null;
      this.outerRadius = null;
    }
    layerModel.addAnimation(this.points);
    layerModel.addAnimation(this.position);
    layerModel.addAnimation(this.rotation);
    layerModel.addAnimation(this.innerRoundedness);
    layerModel.addAnimation(this.outerRoundedness);
    if (this.type == PolystarShape.PolystarType.STAR) {
      layerModel.addAnimation(this.innerRadius);
      layerModel.addAnimation(this.outerRadius);
    }
    this.points.addListener(this);
    this.position.addListener(this);
    this.rotation.addListener(this);
    this.innerRoundedness.addListener(this);
    this.outerRoundedness.addListener(this);
    if (this.type == PolystarShape.PolystarType.STAR) {
      this.innerRadius.addListener(this);
      this.outerRadius.addListener(this);
    }
  }

  /**
   * Called when any observed animation changes value, and when a path content registered in
   * appendTo changes.
   */
  @Override
  public void onValueChanged() {
    this.invalidatePath();
  }

  /**
   * Only marks the path stale and requests a redraw; the rebuild itself waits for the next
   * getPath.
   */
  private void invalidatePath() {
    this.pathValid = false;
    this.animationContext.invalidateSelf();
  }

  /**
   * Scans the preceding contents. Each PathContent in SIMULTANEOUSLY mode is collected and reports
   * its changes back here; other contents are ignored.
   */
  @Override
  public void appendTo(List<ContentNode> contents, List<ContentNode> contentsAfter) {
    for (int i = 0; i < contents.size(); i++) {
      ContentNode content = contents.get(i);
      if (content instanceof PathContent) {
        PathContent pathContent = (PathContent) content;
        if (pathContent.getMode() == MergePaths.Mode.SIMULTANEOUSLY) {
          trimPathsHelper.add(pathContent);
          pathContent.setListener(this);
        }
      }
    }
  }

  @Override
  public Path getPath() {
    // The cached path is returned as is until invalidatePath clears the flag.
    if (pathValid) {
      return path;
    }

    path.reset();

    // A hidden shape caches an empty path, which is not rebuilt until a value changes.
    if (hidden) {
      pathValid = true;
      return path;
    }

    // Any other shape type leaves the path empty apart from the close below.
    switch (this.type) {
      case STAR:
        buildStarPath();
        break;
      case POLYGON:
        buildPolygonPath();
        break;
      default:
        break;
    }

    path.close();
    // Applied after each rebuild so the collected path contents act on the new geometry.
    trimPathsHelper.drawAll(path);
    pathValid = true;

    return path;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Walks round the centre, alternating between two radii with a step of half the per-point angle
   * each time, then shifts the whole path to the position value.
   */
  private void buildStarPath() {
    final float points = this.points.getValue().floatValue();
    // Angles start 90 degrees back from the rotation, so with rotation 0 the first vertex lies at
    // (0, -r), above the centre on a y-down canvas.
    double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue().floatValue()) - 90.0);
    // Example: 5 points give 72 degrees per point and 36 degrees per step; reversed negates the
    // angle, so the path is drawn the other way round.
    float polygonAngle = (float) (2 * Math.PI / points);
    if (reversed) {
      polygonAngle = -polygonAngle;
    }
    final float halfAngle = polygonAngle / 2f;
    // The fraction of the point count, e.g. 0.5 for 5.5 points; when non-zero, the start angle
    // moves forward by halfAngle times (1 - fraction), about 16.4 degrees for 5.5 points.
    final float partialPointAmount = points - (int) points;
    if (partialPointAmount != 0) {
      currentAngle += halfAngle * (1f - partialPointAmount);
    }
    final float innerRadius = innerRoundedness.getValue().floatValue();
    final float outerRadius = this.innerRadius.getValue().floatValue();
    // Roundedness values are divided by 100, so 50 becomes 0.5; a null animation counts as 0.
    final float innerRoundedness = this.outerRadius == null ?
        0f : this.outerRadius.getValue().floatValue() / 100f;
    final float outerRoundedness = this.outerRoundedness == null ?
        0f : this.outerRoundedness.getValue().floatValue() / 100f;
    float x;
    float y;
    float previousX;
    float previousY;
    float partialPointRadius = 0;
    // A fractional point count starts the path on a partial point.
    if (partialPointAmount != 0) {
      // The partial radius lies between the two radius locals in proportion to the fraction; with
      // fraction 0.5 it is their midpoint.
      partialPointRadius = outerRadius + (innerRadius - outerRadius) * partialPointAmount;

      x = (float) (partialPointRadius * Math.cos(currentAngle));
      y = (float) (partialPointRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += polygonAngle * partialPointAmount / 2f;
    } else {
      x = (float) (innerRadius * Math.cos(currentAngle));
      y = (float) (innerRadius * Math.sin(currentAngle));
      path.moveTo(x, y);
      currentAngle += halfAngle;
    }

    // Two segments per point, rounded up: 5 points give 10 segments and 5.5 give 12. With whole
    // points, 10 steps of 36 degrees end back on the starting angle.
    final double pointsFromCeil = 2f * Math.ceil(points);
    boolean longSegment = false;
    for (int i = 0; i < pointsFromCeil; i++) {
      // The radius alternates each step, starting with the outerRadius local.
      float r = longSegment ? innerRadius : outerRadius;
      float angleStep = halfAngle;

      // With a partial point, the step after the second-to-last vertex is shortened and the last
      // vertex sits on the partial radius. For 5.5 points the angles then total exactly 360
      // degrees, closing on the start vertex.
      if (partialPointRadius != 0 && i == pointsFromCeil - 2f) {
        angleStep = polygonAngle * partialPointAmount / 2f;
      }
      if (partialPointRadius != 0 && i == pointsFromCeil - 1f) {
        r = partialPointRadius;
      }

      previousX = x;
      previousY = y;
      x = (float) (r * Math.cos(currentAngle));
      y = (float) (r * Math.sin(currentAngle));

      // With both roundedness values 0 the edges are straight lines; otherwise each edge is a
      // cubic curve.
      if (innerRoundedness == 0 && outerRoundedness == 0) {
        path.lineTo(x, y);
      } else {
        // Control handles point along the tangent at each endpoint, perpendicular to its radius.
        final float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        final float cp1Dx = (float) Math.cos(cp1Theta);
        final float cp1Dy = (float) Math.sin(cp1Theta);
        final float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        final float cp2Dx = (float) Math.cos(cp2Theta);
        final float cp2Dy = (float) Math.sin(cp2Theta);

        // Roundedness and radius for the two handles swap with the alternating segment.
        final float cp1Roundedness = longSegment ? innerRoundedness : outerRoundedness;
        final float cp2Roundedness = longSegment ? outerRoundedness : innerRoundedness;
        final float cp1Radius = longSegment ? outerRadius : innerRadius;
        final float cp2Radius = longSegment ? innerRadius : outerRadius;

        // Handle length is radius times roundedness times a fixed factor.
        float cp1x = cp1Radius * cp1Roundedness * 0.47829f * cp1Dx;
        float cp1y = cp1Radius * cp1Roundedness * 0.47829f * cp1Dy;
        float cp2x = cp2Radius * cp2Roundedness * 0.47829f * cp2Dx;
        float cp2y = cp2Radius * cp2Roundedness * 0.47829f * cp2Dy;

        // With a partial point, the first handle of the first segment and the second handle of the
        // last segment are scaled down by the fraction.
        if (partialPointAmount != 0) {
          if (i == 0) {
            cp1x *= partialPointAmount;
            cp1y *= partialPointAmount;
          } else if (i == pointsFromCeil - 1f) {
            cp2x *= partialPointAmount;
            cp2y *= partialPointAmount;
          }
        }
        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      }

      currentAngle += angleStep;
      longSegment = !longSegment;
    }

    // The path is built around the origin, then shifted to the animated position.
    PointF position = this.position.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * Places floor(points) vertices at equal angles on a single radius and joins them with lines or
   * rounded curves, then shifts the path to the position value.
   */
  private void buildPolygonPath() {
    // Any fraction is dropped, so 6.7 gives 6 vertices.
    final int points = (int) Math.floor(this.points.getValue());
    double currentAngle = Math.toRadians((rotation == null ? 0.0 : rotation.getValue().floatValue()) - 90.0);
    // Example: 6 points give 60 degrees; the first vertex is at the start angle and the loop
    // advances six times, ending back on it.
    final double anglePerPoint = (float) (2 * Math.PI / points);
    // A roundedness of 0 keeps straight edges; any other value curves them with handles a quarter
    // of radius times roundedness long.
    final float roundedness = outerRoundedness.getValue() / 100f;
    final float radius = innerRoundedness.getValue().floatValue();
    float previousX = (float) (radius * Math.cos(currentAngle));
    float previousY = (float) (radius * Math.sin(currentAngle));
    path.moveTo(previousX, previousY);
    final double angle2 = anglePerPoint;
    currentAngle += angle2;

    final double pointsFromCeil = Math.ceil(points);
    for (int i = 0; i < pointsFromCeil; i++) {
      final float x = (float) (radius * Math.cos(currentAngle));
      final float y = (float) (radius * Math.sin(currentAngle));

      if (roundedness != 0) {
        final float cp1Theta = (float) (Math.atan2(previousY, previousX) - Math.PI / 2f);
        final float cp1Dx = (float) Math.cos(cp1Theta);
        final float cp1Dy = (float) Math.sin(cp1Theta);
        final float cp2Theta = (float) (Math.atan2(y, x) - Math.PI / 2f);
        final float cp2Dx = (float) Math.cos(cp2Theta);
        final float cp2Dy = (float) Math.sin(cp2Theta);

        final float cp1x = radius * roundedness * 0.25f * cp1Dx;
        final float cp1y = radius * roundedness * 0.25f * cp1Dy;
        final float cp2x = radius * roundedness * 0.25f * cp2Dx;
        final float cp2y = radius * roundedness * 0.25f * cp2Dy;

        path.cubicTo(previousX - cp1x, previousY - cp1y, x + cp2x, y + cp2y, x, y);
      } else {
        path.lineTo(x, y);
      }

      previousX = x;
      previousY = y;
      currentAngle += angle2;
    }

    PointF position = this.position.getValue();
    path.offset(position.x, position.y);
    path.close();
  }

  /**
   * Key path matching is delegated to MathUtils, with this content as the target.
   */
  @Override
  public void resolveKeyPath(KeyPath str, int i, List<KeyPath> out, KeyPath anotherKeyPath) {
    MathUtils.resolveKeyPath(str, i, out, anotherKeyPath, this);
  }

  @Override
  public <T> void addValueCallback(T property, ValueCallback2<T> callback) {
    // Keys are compared by identity, and the callback goes to the first matching animation. Radius
    // keys are ignored when that radius is null, and unknown keys do nothing.
    if (property == Defaults.CONST_FLOAT_6) {
      points.setValueCallback((ValueCallback2<Float>) callback);
    } else if (property == Defaults.CONST_FLOAT_7) {
      rotation.setValueCallback((ValueCallback2<Float>) callback);
    } else if (property == Defaults.DEFAULT_POINT_E) {
      position.setValueCallback((ValueCallback2<PointF>) callback);
    } else if (property == Defaults.CONST_FLOAT_8 && innerRadius != null) {
      innerRadius.setValueCallback((ValueCallback2<Float>) callback);
    } else if (property == Defaults.CONST_FLOAT_9) {
      innerRoundedness.setValueCallback((ValueCallback2<Float>) callback);
    } else if (property == Defaults.CONST_FLOAT_10 && outerRadius != null) {
      outerRadius.setValueCallback((ValueCallback2<Float>) callback);
    } else if (property == Defaults.CONST_FLOAT_11) {
      outerRoundedness.setValueCallback((ValueCallback2<Float>) callback);
    }
  }
}
