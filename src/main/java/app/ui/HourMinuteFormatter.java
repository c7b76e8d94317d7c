/*
 * Formats a DateValue as a two-digit 24-hour hour and minute joined by an optional separator;
 * other values give null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class HourMinuteFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            // The first extra string is the separator. With none, 9:05 becomes "0905", and with
            // ":" it becomes "09:05".
            String separator = strings != null && strings.length > 0 ? strings[0] : "";
            DateValue dateValue = (DateValue) value;
            SimpleDateFormat customDateHourFormat = new SimpleDateFormat("HH", MyApplication.getLocale());
            SimpleDateFormat customDateMinuteFormat = new SimpleDateFormat("mm", MyApplication.getLocale());
            String hh = customDateHourFormat.format(dateValue.getDate());
            String mm = customDateMinuteFormat.format(dateValue.getDate());
            String result = hh + separator + mm;
            return result;
        }
        return null;
    }
}
