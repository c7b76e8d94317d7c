/*
 * Parses text into a DateValue with a pattern each subclass supplies, in UTC when the subclass
 * overrides usesUtc; parseValue forwards to parseDate, and every failure returns null instead of
 * throwing.
 */
package app.ui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateAdapter implements ValueParser {
    @Override
    public FormattedValue parseValue(String text) {
        return parseDate(text);
    }

    public DateValue parseDate(String data) {
        // Quote characters are removed before comparing lengths, so with a pattern like yyyy-MM-dd
        // only 10-character input is tried.
        if (data == null || data.length() != pattern().replace("'", "").length()) {
            return null;
        }
        SimpleDateFormat myFormat = new SimpleDateFormat(pattern(), EIApplication.getLocale());
        if (usesUtc()) {
            myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // The ParsePosition form of parse returns null on failure instead of throwing.
        final ParsePosition pos = new ParsePosition(0);
        Date date = myFormat.parse(data, pos);
        if (date != null) {
            return new DateValue(date);
        }
        return null;
    }

    protected abstract String pattern();

    protected boolean usesUtc() {
        return false;
    }
}
