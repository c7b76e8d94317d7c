/*
 * Renders a DateValue as a four-digit year, two-digit month and two-digit day with no separators,
 * in the app locale; any other value gives null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class CompactDateFormatter implements Formatter {
    @Override
    public String format(Object value, String... param) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", EIApplication.getLocale());
            return formatter.format(dateValue.getDate());
        }
        return null;
    }
}
