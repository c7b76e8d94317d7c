package app.ui;

import java.text.DateFormat;

public final class TimeFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Style 3 is DateFormat.SHORT, using the JVM default locale.
            DateFormat timeInstance = DateFormat.getTimeInstance(3);
            return timeInstance.format(dateValue.getDate());
        }
        return null;
    }
}
