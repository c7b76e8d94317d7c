/*
 * Holds shared boxed numbers, points and objects used as constants. ImageLayer.addValueCallback
 * compares its property key with == against DEFAULT_COLOR_FILTER and PLACEHOLDER_BITMAP. Callers
 * must therefore pass these exact instances; an equal but separate object does not match.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

public interface Defaults {
    Integer CONST_INT_1 = 1;
    Integer CONST_INT_2 = 2;
    Integer CONST_INT_3 = 3;
    Integer CONST_INT_4 = 4;
    Integer CONST_INT_5 = 5;

    /**
     * Each PointF field is a separate instance, so identity checks can tell them apart even though
     * all start at (0, 0).
     */
    PointF DEFAULT_POINT_A = new PointF();
    PointF DEFAULT_POINT_B = new PointF();
    Float CONST_FLOAT_15 = 15.0f;
    Float CONST_FLOAT_16 = 16.0f;
    Float CONST_FLOAT_17 = 17.0f;
    PointF DEFAULT_POINT_C = new PointF();
    PointF DEFAULT_POINT_D = new PointF();
    Float CONST_FLOAT_0 = 0.0f;
    PointF DEFAULT_POINT_E = new PointF();
    ShapeFill.Scale DEFAULT_PH_CON = new ShapeFill.Scale();
    Float CONST_FLOAT_1 = 1.0f;
    /**
     * CONST_FLOAT_0B and CONST_FLOAT_0C refer to the same Float object as CONST_FLOAT_0, so ==
     * holds between them. The 15B, 16B and 17B fields below likewise share their originals'
     * objects.
     */
    Float CONST_FLOAT_0B = CONST_FLOAT_0;
    Float CONST_FLOAT_0C = CONST_FLOAT_0B;
    Float CONST_FLOAT_2 = 2.0f;
    Float CONST_FLOAT_3 = 3.0f;
    Float CONST_FLOAT_4 = 4.0f;
    Float CONST_FLOAT_5 = 5.0f;
    Float CONST_FLOAT_6 = 6.0f;
    Float CONST_FLOAT_7 = 7.0f;
    Float CONST_FLOAT_8 = 8.0f;
    Float CONST_FLOAT_9 = 9.0f;
    Float CONST_FLOAT_10 = 10.0f;
    Float CONST_FLOAT_11 = 11.0f;
    Float CONST_FLOAT_12 = 12.0f;
    Float CONST_FLOAT_12_1 = 12.1f;
    Float CONST_FLOAT_13 = 13.0f;
    Float CONST_FLOAT_14 = 14.0f;
    Float CONST_FLOAT_15B = CONST_FLOAT_15;
    Float CONST_FLOAT_16B = CONST_FLOAT_16;
    Float CONST_FLOAT_17B = CONST_FLOAT_17;
    Float CONST_FLOAT_18 = 18.0f;
    ColorFilter DEFAULT_COLOR_FILTER = new ColorFilter();
    Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
    Typeface DEFAULT_TYPEFACE = Typeface.DEFAULT;
    /**
     * A 1×1 ALPHA_8 bitmap, created when the interface is initialized.
     */
    Bitmap PLACEHOLDER_BITMAP = Bitmap.createBitmap(CONST_INT_1, CONST_INT_1, Bitmap.Config.ALPHA_8);
    CharSequence DYNAMIC_TEXT_LABEL = dynamicTextLabel();

    static CharSequence dynamicTextLabel() {
        return "dynamic_text";
    }
}
