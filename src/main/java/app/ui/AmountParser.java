/*
 * Turns typed text into a Money amount with an optional three-letter unit, and gives null for
 * null, blank or unparseable text. parseValue hands off to parseAmount, which trims the text,
 * tests its tail with hasUnitSuffix, parses the number part with parseWithoutSuffix and takes the
 * tail with extractSuffix.
 */
package app.ui;

public final class AmountParser implements ValueParser {
    @Override // app.ui.ValueParser
    public FormattedValue parseValue(String s) {
        return parseAmount(s);
    }

    public Money parseAmount(String s) {
        double d;
        String extractSuffix;
        if (s != null) {
            s = s.trim();
        }
        if (s != null) {
            String trimmed = s;
            if (!"".equals(trimmed)) {
                boolean hasSuffix = hasUnitSuffix(trimmed);
                try {
                    // For "12,50 EUR" the last three letters are cut off, leaving "12,50 ".
                    // Whitespace and plus signs are then removed and the comma becomes a dot,
                    // which gives 12.5 with unit "EUR".
                    d = parseWithoutSuffix(s, hasSuffix);
                    if (hasSuffix) {
                        extractSuffix = extractSuffix(s);
                    } else {
                        extractSuffix = null;
                    }
                } catch (NumberFormatException | StringIndexOutOfBoundsException unused) {
                    // Text that is only a suffix, such as "EUR", leaves an empty number and ends
                    // here as a failed parse.
                    return null;
                }
                return new Money(d, extractSuffix);
            }
        }
        return null;
    }

    // True when the last three characters are letters, e.g. a currency code
    protected static boolean hasUnitSuffix(String s) {
        if (s.length() < 3) {
            return false;
        }
        boolean hasSuffix = true;
        int i = s.length() - 3;
        while (hasSuffix && i < s.length()) {
            hasSuffix = Character.isLetter(s.charAt(i));
            i++;
        }
        return hasSuffix;
    }

    protected static double parseWithoutSuffix(String s, boolean hasSuffix) throws NumberFormatException {
        String number = s;
        if (hasSuffix) {
            number = s.substring(0, s.length() - 3);
        }
        return Double.valueOf(number.replace("+", "").replaceAll("\\s", "").replace(",", ".")).doubleValue();
    }

    protected static String extractSuffix(String s) throws NumberFormatException {
        return s.substring(s.length() - 3);
    }
}
