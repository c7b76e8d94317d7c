/*
 * Renders a DateValue in java.text's LONG date style and builds a new formatter on each call;
 * non-DateValue input yields null.
 */
package app.ui;

import java.text.DateFormat;

public final class LocalDateFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Uses MyApplication's locale rather than the JVM
            // default.
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.LONG, MyApplication.getLocale());
            return dateInstance.format(dateValue.getDate());
        }
        return null;
    }
}
