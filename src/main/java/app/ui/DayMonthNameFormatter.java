package app.ui;

import java.text.SimpleDateFormat;

public final class DayMonthNameFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Unpadded day and full month name, with no year, in MyApplication's locale.
            SimpleDateFormat customDateFormat = new SimpleDateFormat("d MMMM", MyApplication.getLocale());
            return customDateFormat.format(dateValue.getDate());
        }
        return null;
    }
}
