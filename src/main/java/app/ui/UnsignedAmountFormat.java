/*
 * Amount item pairing the unsigned spaced-symbol formatter and the "UNSIGNED" name with a color
 * mode, which must not be null.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.ui.ColoredAmountItem.ColorMode;

public final class UnsignedAmountFormat extends ColoredAmountItem {

    public UnsignedAmountFormat(ColorMode colorMode) {
        super(
                Money.UNSIGNED_SPACED_SYMBOL_AMOUNT_FORMATTER,
                colorMode,
                "UNSIGNED"
        );
        Intrinsics.checkNotNullParameter(colorMode, "");
    }
}
