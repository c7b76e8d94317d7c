/*
 * Renders a DateValue through a SimpleDateFormat created on each call; any non-DateValue argument,
 * null included, returns null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class MonthYearNameFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Full month name and four-digit year in MyApplication's locale.
            SimpleDateFormat customDateFormat = new SimpleDateFormat("MMMM yyyy", MyApplication.getLocale());
            return customDateFormat.format(dateValue.getDate());
        }
        return null;
    }
}
