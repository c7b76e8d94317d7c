/*
 * Returns the single extra string when a DateValue falls today. Otherwise it uses DateValue's
 * literal day-month format, or the day-month-year format outside the current year. A string count
 * other than one, or a non-DateValue, gives null.
 */
package app.ui;

import android.text.format.DateUtils;

public final class RelativeDateFormatter implements Formatter {
    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (strings.length != 1 || !(value instanceof DateValue)) {
            return null;
        }
        String todayLabel = strings[0];
        DateValue dateValue = (DateValue) value;
        if (DateUtils.isToday(dateValue.getTimeInMillis())) {
            return todayLabel;
        }
        return BundleHelper.isCurrentYear(dateValue) ? dateValue.format(DateValue.LITERAL_DAY_MONTH_DATE_FORMATTER) : dateValue.format(DateValue.LITERAL_DAY_MONTH_YEAR_DATE_FORMATTER);
    }
}
