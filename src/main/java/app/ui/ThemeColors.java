/*
 * Gives static access to six fixed opaque theme colors.
 */
package app.ui;

import android.graphics.Color;

public final class ThemeColors {
    /**
     * accent, highlight, primary and secondary share one RGB value, and background and divider
     * share another. Color.rgb sets alpha to 255, so each is fully opaque.
     */
    private static final int accent = Color.rgb(19, 79, 145);
    private static final int background = Color.rgb(231, 231, 231);
    private static final int highlight = Color.rgb(19, 79, 145);
    private static final int divider = Color.rgb(231, 231, 231);
    private static final int primary = Color.rgb(19, 79, 145);
    private static final int secondary = Color.rgb(19, 79, 145);

    /**
     * The getters return packed ARGB ints, ready for setColor-style calls.
     */
    public static final int getPrimary() {
        return primary;
    }

    public static final int getBackground() {
        return background;
    }

    public static final int getDivider() {
        return divider;
    }

    public static final int getAccent() {
        return accent;
    }

    public static final int getSecondary() {
        return secondary;
    }

    public static final int getHighlight() {
        return highlight;
    }
}
