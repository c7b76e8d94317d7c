package app.ui;

import kotlin.text.Regex;
import java.util.Calendar;

/**
 * Parses day/month input: a bare "dd/MM" gets the current year appended, and anything else goes to
 * the base parser.
 */
public final class DayMonthSlashParser extends DateFormatBase {
    @Override // app.ui.ValueParser
    public FormattedValue parseValue(String s) {
        return parseDateValue(s);
    }

    @Override // app.ui.DateFormatBase
    public DateValue parseDateValue(String s) {
        // The current year is read on every call.
        String currentYear = "/" + Calendar.getInstance().get(Calendar.YEAR);
        boolean sameLength = false;
        // Only exactly five characters qualify, so "5/3" falls through to the base parser.
        if (s != null && s.length() == pattern().length()) {
            sameLength = true;
        }
        // A day and month without a year are completed with the current year
        if (sameLength && new Regex("^([0-2][0-9]|3[0-1])/(0[1-9]|1[0-2])").matches(s)) {
            return new SlashDateFormat().parseDateValue(s + currentYear);
        }
        return super.parseDateValue(s);
    }

    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "dd/MM";
    }
}
