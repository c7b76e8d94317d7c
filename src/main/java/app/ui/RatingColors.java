/*
 * Supplies the light and dark default colours for rating gradients and rounds ratings to the
 * nearest half.
 */
package app.ui;

import kotlin.math.MathKt;
import android.graphics.Color;

public final class RatingColors
{
    private static final int lightColor = Color.rgb(112, 137, 166);
    private static final int darkColor = Color.rgb(61, 81, 109);

    public static final int getLightColor()
    {
        return lightColor;
    }

    public static final int getDarkColor()
    {
        return darkColor;
    }

    /**
     * Rounds the rating to 0.0, 0.5, 1.0 and so on...
     */
    public static final float roundRating(float rating)
    {
        return roundToHalf(rating);
    }

    private static final float roundToHalf(float value)
    {
        // Doubles, rounds and halves the value: 3.3 gives 6.6, then 7, then 3.5, while 3.2 gives
        // 3.0.
        return (float) MathKt.roundToInt(value * (float) 2) / 2;
    }
}
