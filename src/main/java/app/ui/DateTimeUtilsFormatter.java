/*
 * Formats a DateValue's epoch milliseconds through Android's DateUtils with a fixed flag mask; any
 * non-DateValue input returns null.
 */
package app.ui;

import android.text.format.DateUtils;

public final class DateTimeUtilsFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            return DateUtils.formatDateTime(null, ((DateValue) value).getTimeInMillis(), 131096);
        }
        return null;
    }
}
