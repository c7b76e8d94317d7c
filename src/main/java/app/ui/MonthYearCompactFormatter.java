/*
 * Formats a DateValue as a two-digit month followed directly by a four-digit year, six digits with
 * no separator, in MyApplication's locale; other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class MonthYearCompactFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            SimpleDateFormat customDateFormat = new SimpleDateFormat("MMyyyy", MyApplication.getLocale());
            return customDateFormat.format(dateValue.getDate());
        }
        return null;
    }
}
