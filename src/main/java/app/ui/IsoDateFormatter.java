/*
 * Renders a DateValue as year, month and day joined by hyphens, in the app locale with a new
 * formatter per call; any other value gives null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class IsoDateFormatter implements Formatter {
    @Override
    public String format(Object value, String... param) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", EIApplication.getLocale());
            return formatter.format(dateValue.getDate());
        }
        return null;
    }
}
