/*
 * Turns a DateValue into short month-and-year text through a SimpleDateFormat built on each call;
 * null or any non-DateValue argument yields null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class ShortMonthYearFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Abbreviated month name and four-digit year in MyApplication's locale.
            SimpleDateFormat customDateFormat = new SimpleDateFormat("MMM yyyy", MyApplication.getLocale());
            return customDateFormat.format(dateValue.getDate());
        }
        return null;
    }
}
