/*
 * Renders a DateValue in java.text's FULL date style with a formatter built on each call; other
 * values return null.
 */
package app.ui;

import java.text.DateFormat;

public final class ShortDateFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Uses the JVM default locale.
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.FULL);
            return dateInstance.format(dateValue.getDate());
        }
        return null;
    }
}
