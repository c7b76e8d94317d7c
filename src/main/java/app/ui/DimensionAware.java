/*
 * Lets an implementor receive a pixel dimension and share helpers through the nested Defaults
 * holder. dpToPx converts density-independent units to pixels using the system display metrics,
 * while applyDimension and validateValue are empty hooks. A Defaults instance can also carry an
 * animatable float value.
 */
package app.ui;

import android.content.res.Resources;
import android.util.TypedValue;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

public interface DimensionAware extends ResultHandler2 {
  void setDimensionPx(int px);

  final class Defaults {
    private AnimatableFloatValue model;
    public AnimatableFloatValue getModel() {
      return this.model;
    }

    /**
     * The argument is taken in dp units: on a display with density 2.0, dpToPx(8) gives 16, and
     * any fraction is dropped by the int cast.
     */
    public static int dpToPx(int pixel) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixel, Resources.getSystem().getDisplayMetrics());
    }

    // no default behaviour
    public static void applyDimension(DimensionAware instance, int px) {
    }

    // no default behaviour
    public static void validateValue(DimensionAware instance, BaseDialog dialog) {
    }

    public Defaults(AnimatableFloatValue model) {
      super();
      this.model = model;
    }

    public Defaults() {
    }
  }

}
