package app.ui;

import java.text.NumberFormat;

/**
 * Formats zero with the default locale's number format.
 *
 */
public final class ZeroFormatter {
    @Override
    public String toString() {
        // The default locale is read on every call, so the result follows locale changes.
        String localizedZero = NumberFormat.getNumberInstance().format(0);
        return localizedZero;
    }
}
