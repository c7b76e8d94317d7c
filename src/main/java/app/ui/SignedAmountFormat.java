/*
 * Amount item pairing the signed symbol formatter and the "SIGNED" name with a non-null color
 * mode.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.ui.ColoredAmountItem.ColorMode;

public final class SignedAmountFormat extends ColoredAmountItem {
    public SignedAmountFormat(ColorMode colorMode) {
        super(Money.SIGNED_SYMBOL_AMOUNT_FORMATTER, colorMode, "SIGNED");
        Intrinsics.checkNotNullParameter(colorMode, "");
    }

}
