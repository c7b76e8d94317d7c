/*
 * Builds numeric day, month and year text in the field order the device reports, joined by
 * DateValue's separator. Each call asks Android's DateFormat for that order and falls back to
 * day-month-year when it throws IllegalArgumentException. The year is read through getYearFormat,
 * which TwoDigitYearFormatter overrides to give a two-digit year.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public class LocaleDateFormatter implements Formatter {
    /**
     * These formats are built once per instance and reused on every call. SimpleDateFormat is not
     * thread-safe, so calls made on one instance from several threads at once can interfere.
     */
    private final SimpleDateFormat dayFormat;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", MyApplication.getLocale());

    public LocaleDateFormatter() {
        this.monthFormat = new SimpleDateFormat("MM", MyApplication.getLocale());
        this.dayFormat = new SimpleDateFormat("dd", MyApplication.getLocale());
    }

    protected SimpleDateFormat getYearFormat() {
        return this.yearFormat;
    }

    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            Context appContext = MyApplication.getAppContext();
            char[] dateOrder;
            try {
                dateOrder = DateFormat.getDateFormatOrder(appContext);
            } catch (IllegalArgumentException unused) {
                dateOrder = new char[]{'d', 'M', 'y'};
            }
            String result = "";
            // Characters other than d, M and y are skipped. The order M,d,y with separator "/"
            // gives digits shaped MM/dd/yyyy.
            for (char field : dateOrder) {
                if (field == 'M') {
                    // The separator goes only between fields, never before the first one.
                    if (result.length() != 0) {
                        result = result + DateValue.getDateSeparator();
                    }
                    result = result + this.monthFormat.format(dateValue.getDate());
                } else if (field == 'y') {
                    if (result.length() != 0) {
                        result = result + DateValue.getDateSeparator();
                    }
                    result = result + getYearFormat().format(dateValue.getDate());
                } else if (field == 'd') {
                    if (result.length() != 0) {
                        result = result + DateValue.getDateSeparator();
                    }
                    result = result + this.dayFormat.format(dateValue.getDate());
                }
            }
            return result;
        }
        return null;
    }
}
