/*
 * Parses text such as "+12,5 %" into a Percentage of 12.5 by dropping a trailing percent sign,
 * turning commas into dots and removing plus signs. Empty, null or unparseable text gives null.
 */
package app.ui;

public final class NumberParser2 implements ValueParser {
    @Override // app.ui.ValueParser
    public FormattedValue parseValue(String s) {
        return parseNumber(s);
    }

    public Percentage parseNumber(String s) {
        if (s == null || "".equals(s)) {
            return null;
        }
        String raw = s;
        if (raw.endsWith("%")) {
            s = raw.replace("%", "").trim();
        }
        String text = s;
        if (text.contains(",")) {
            text = text.replaceAll(",", ".");
        }
        String value = text.replace("+", "");
        try {
            return new Percentage(Double.valueOf(value).doubleValue());
        } catch (NumberFormatException unused) {
            return null;
        }
    }
}
