/*
 * Renders a DateValue's time in java.text's SHORT time style with a formatter made on each call;
 * non-DateValue input returns null.
 */
package app.ui;

import java.text.DateFormat;

public final class TimeFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Uses the JVM default locale.
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);
            return timeInstance.format(dateValue.getDate());
        }
        return null;
    }
}
