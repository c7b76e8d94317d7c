/*
 * Reuses LocaleDateFormatter's ordered day, month and year output, but with a two-digit year
 * supplied through getYearFormat.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class TwoDigitYearFormatter extends LocaleDateFormatter {
    private final SimpleDateFormat yearFormat2 = new SimpleDateFormat("yy", MyApplication.getLocale());

    @Override // app.ui.LocaleDateFormatter
    protected SimpleDateFormat getYearFormat() {
        return this.yearFormat2;
    }
}
