/*
 * An amount item that passes null for the formatter and scheme name, keeping only the non-null
 * color mode.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.ui.ColoredAmountItem.ColorMode;

public final class NeutralAmountFormat extends ColoredAmountItem {

    public NeutralAmountFormat(ColorMode colorMode) {
        super(null, colorMode, null);
        Intrinsics.checkNotNullParameter(colorMode, "");
    }
}
