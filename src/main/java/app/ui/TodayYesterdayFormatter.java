/*
 * Labels a DateValue as today or yesterday against a reference date, and otherwise formats it with
 * DateValue's day-month formatter. The reference is the constructor's date, or the time of the
 * call when that is null. Exactly two extra strings are required, today's label then yesterday's.
 * With any other count, or for non-DateValue input, it returns null.
 */
package app.ui;

import java.util.Calendar;
import java.util.Date;

public final class TodayYesterdayFormatter implements Formatter {
    private final Date fixedDate;

    public TodayYesterdayFormatter(Date date) {
        this.fixedDate = date;
    }

    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        if (strings.length != 2 || !(value instanceof DateValue)) {
            return null;
        }
        DateValue dateValue = (DateValue) value;
        String todayLabel = strings[0];
        String yesterdayLabel = strings[1];
        Date date = this.fixedDate;
        if (date == null) {
            date = new Date();
        }
        Calendar today = Calendar.getInstance();
        today.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(date);
        // Going back from day 1 lands on the last day of the previous
        // year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar target = Calendar.getInstance();
        target.setTime(dateValue.getDate());
        // Calendar fields 1 and 6 are YEAR and DAY_OF_YEAR, so this is a same-calendar-day test in
        // the default time zone, not a count of elapsed hours.
        if (today.get(1) == target.get(1) && today.get(6) == target.get(6)) {
            return todayLabel;
        }
        if (yesterday.get(1) == target.get(1) && yesterday.get(6) == target.get(6)) {
            return yesterdayLabel;
        }
        return dateValue.format(DateValue.LITERAL_DAY_MONTH_DATE_FORMATTER);
    }
}
