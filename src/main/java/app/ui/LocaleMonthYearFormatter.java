/*
 * Builds a month and two-digit year string in the device's date field order, separated by
 * DateValue's separator; day fields are left out. Android's DateFormat supplies the order on each
 * call, and month-then-year is the fallback when it throws.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

public final class LocaleMonthYearFormatter implements Formatter {
    private final SimpleDateFormat monthFormat;
    /**
     * The year has two digits, so the order d,M,y with separator "/" gives output shaped MM/yy.
     */
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yy", MyApplication.getLocale());

    public LocaleMonthYearFormatter() {
        this.monthFormat = new SimpleDateFormat("MM", MyApplication.getLocale());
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
                dateOrder = new char[]{'M', 'y'};
            }
            String result = "";
            for (char field : dateOrder) {
                // 'd' and any other order character match no branch, so only month and year are
                // printed.
                if (field == 'M') {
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
