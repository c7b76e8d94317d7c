/*
 * Immutable description of a star or regular-polygon shape. It holds the point count, position,
 * rotation, inner and outer radius and roundedness animations, plus hidden and reversed flags.
 * toContent turns it into a StarPolygonContent for a given drawable and layer, and that content
 * reads these values through the getters.
 */
package app.ui;

import android.graphics.PointF;

import androidx.annotation.Nullable;

@SuppressWarnings("FieldCanBeLocal")
public final class PolystarShape implements ContentFactory {
  private final String name;
  private final PolystarType type;
  private final DashPattern points;
  private final AnimationProvider<PointF, PointF> position;
  private final DashPattern rotation;
  private final DashPattern outerRadius;
  private final DashPattern outerRoundedness;
  private final DashPattern innerRadius;
  private final DashPattern innerRoundedness;
  private final boolean hidden;
  private final boolean reversed;

  /**
   * The constructor takes inner radius and roundedness before the outer ones. Callers must pass
   * arguments in this order even though the fields are declared differently.
   */
  public PolystarShape(String name, PolystarShape.PolystarType type,
              DashPattern points, AnimationProvider<PointF, PointF> position, DashPattern rotation,
              DashPattern innerRadius, DashPattern innerRoundedness, DashPattern outerRadius,
              DashPattern outerRoundedness,  boolean hidden, boolean reversed) {
    this.name = name;
    this.type = type;
    this.points = points;
    this.position = position;
    this.rotation = rotation;
    this.innerRadius = innerRadius;
    this.innerRoundedness = innerRoundedness;
    this.outerRadius = outerRadius;
    this.outerRoundedness = outerRoundedness;
    this.hidden = hidden;
    this.reversed = reversed;
  }

  public String getName() {
    return name;
  }

  public PolystarType getType() {
    return type;
  }

  public DashPattern getPoints() {
    return points;
  }

  public AnimationProvider<PointF, PointF> getPosition() {
    return position;
  }

  public DashPattern getRotation() {
    return rotation;
  }

  public DashPattern getInnerRadius() {
    return innerRadius;
  }

  public DashPattern getInnerRoundedness() {
    return innerRoundedness;
  }

  public DashPattern getOuterRadius() {
    return outerRadius;
  }

  public DashPattern getOuterRoundedness() {
    return outerRoundedness;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isReversed() {
    return reversed;
  }

  @Nullable @Override public ContentNode toContent(AnimationContext drawable, BaseLayer layer) {
    // Each call builds a new content object bound to this shape.
    return new StarPolygonContent(drawable, layer, this);
  }

  public enum PolystarType {
    /**
     * Numeric codes map to types: 1 is STAR and 2 is POLYGON.
     */
    STAR(1),
    POLYGON(2);

    private final int value;

    PolystarType(int value) {
      this.value = value;
    }

    @Nullable
    public static PolystarType forValue(int value) {
      // Linear scan over the two constants. Any other code, such as 0 or 3, returns null, so
      // callers must handle null.
      for (PolystarType type : PolystarType.values()) {
        if (type.value == value) {
          return type;
        }
      }
      return null;
    }
  }
}
