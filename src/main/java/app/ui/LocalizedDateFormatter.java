/*
 * Formats a DateValue with one of two pattern strings from string resources, picked by whether
 * BundleHelper counts the date as falling in the current year; other values return null.
 */
package app.ui;

import java.text.SimpleDateFormat;

public final class LocalizedDateFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        SimpleDateFormat dateFormat;
        String formatted = null;
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            // Both the pattern and the locale are looked up again on every call rather than
            // cached.
            if (BundleHelper.isCurrentYear(dateValue)) {
                dateFormat = new SimpleDateFormat(StringResources.getString(R.string.date_format_for_current_year), MyApplication.getLocale());
            } else {
                dateFormat = new SimpleDateFormat(StringResources.getString(R.string.date_format_for_other_years), MyApplication.getLocale());
            }
            formatted = dateFormat.format(dateValue.getDate());
        }
        return formatted;
    }
}
