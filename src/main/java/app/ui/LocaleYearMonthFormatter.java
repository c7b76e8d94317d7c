/*
 * Builds a two-digit month and four-digit year string in the device's date field order, separated
 * by DateValue's separator; day and unknown characters are skipped. The order comes from Android's
 * DateFormat on each call, with month then year as the fallback when it throws.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public final class LocaleYearMonthFormatter implements Formatter {
    /**
     * Both formats are created once per instance and reused, and SimpleDateFormat is not
     * thread-safe.
     */
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", MyApplication.getLocale());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MM", MyApplication.getLocale());

    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (value instanceof DateValue) {
            DateValue dateValue = (DateValue) value;
            Context appContext = MyApplication.getAppContext();
            char[] dateOrder;
            try {
                dateOrder = DateFormat.getDateFormatOrder(appContext);
            } catch (IllegalArgumentException unused) {
                dateOrder = new char[]{'M', 'y'};
            }
            String result = "";
            for (char field : dateOrder) {
                if (field == 'M') {
                    // The separator goes only between fields, so the order y,M,d gives yyyy,
                    // separator, MM with no leading separator.
                    if (result.length() != 0) {
                        result = result + DateValue.getDateSeparator();
                    }
                    result = result + this.monthFormat.format(dateValue.getDate());
                } else if (field == 'y') {
                    if (result.length() != 0) {
                        result = result + DateValue.getDateSeparator();
                    }
                    result = result + this.yearFormat.format(dateValue.getDate());
                }
            }
            return result;
        }
        return null;
    }
}
