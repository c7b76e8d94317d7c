package app.ui;

/**
 * A date parser for one fixed pattern (given by the subclass): the text must have the pattern's
 * length, see {@link DateAdapter#parseDate}.
 */
public abstract class DateFormatBase extends DateAdapter {
    @Override // app.ui.ValueParser
    public FormattedValue parseValue(String s) {
        return parseDateValue(s);
    }

    public DateValue parseDateValue(String s) {
        return parseDate(s);
    }
}
