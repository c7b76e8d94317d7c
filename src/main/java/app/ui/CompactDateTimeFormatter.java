/*
 * Formats a DateValue as a fourteen-digit string running from year to seconds with no separators.
 * It builds an English-locale SimpleDateFormat on each call, and any other value, null included,
 * gives null.
 */
package app.ui;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class CompactDateTimeFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            SimpleDateFormat customDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
            return customDateFormat.format(dateValue.getDate());
        }
        return null;
    }
}
