/*
 * Renders the time of day of a DateValue in java.text's MEDIUM time style and creates the
 * formatter on each call; other values return null.
 */
package app.ui;

import java.text.DateFormat;

public final class ShortTimeFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Uses the JVM default locale.
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            return timeInstance.format(dateValue.getDate());
        }
        return null;
    }
}
