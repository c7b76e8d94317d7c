/*
 * Formats an Iban's raw value for display, picking the layout from its first two characters. BE,
 * DE and MA go to formatGrouped, ES goes to formatSpanish, and every other prefix goes to
 * formatDefault. ShortNationalIdFormatter overrides formatDefault.
 */
package app.ui;

import kotlin.collections.CollectionsKt;

public class NationalIdFormatter implements Formatter {

    @Override // app.ui.Formatter
    public String format(Object value, String... strings) {
        // Null or non-Iban values, and raw values of at most two characters, return null before
        // the prefix is taken.
        if (!(value instanceof Iban) || ((Iban) value).getRawValue() == null || ((Iban) value).getRawValue().length() <= 2) {
            return null;
        }
        String substring = ((Iban) value).getRawValue().substring(0, 2);
        // The hash code only narrows the branch and equals makes the final match, so a hash hit
        // whose text differs still goes to formatDefault.
        int hashCode = substring.hashCode();
        if (hashCode != 2115) {
            if (hashCode != 2177) {
                if (hashCode == 2222) {
                    if (substring.equals("ES")) {
                        return formatSpanish(((Iban) value).getRawValue());
                    }
                    return formatDefault(((Iban) value).getRawValue());
                } else if (hashCode != 2452 || !substring.equals("MA")) {
                    return formatDefault(((Iban) value).getRawValue());
                }
            } else if (!substring.equals("DE")) {
                return formatDefault(((Iban) value).getRawValue());
            }
        } else if (!substring.equals("BE")) {
            return formatDefault(((Iban) value).getRawValue());
        }
        return formatGrouped(((Iban) value).getRawValue());
    }

    // Splits the value into groups of four characters separated by spaces
    public String formatGrouped(String rawValue) {
        // A limit of -1 means no truncation, so "ABCD1234EF" becomes "ABCD 1234 EF" and the last
        // group keeps whatever is left.
        return CollectionsKt.joinToString(StringUtils.chunked((CharSequence) rawValue, 4), (CharSequence) " ", "", "", -1, "...", null);
    }

    /**
     * Keeps characters 8-11 and 14-23, joined by one space. Under 24 characters, the value comes
     * back unchanged.
     */
    public String formatSpanish(String rawValue) {
        boolean longEnough;
        String candidate = null;
        if (rawValue.length() >= 24) {
            longEnough = true;
        } else {
            longEnough = false;
        }
        if (longEnough) {
            candidate = rawValue;
        }
        if (candidate != null) {
            // Characters after index 23 are dropped, so a 24-character input comes back as 15
            // characters: four, a space, then ten.
            String firstPart = rawValue.substring(8, 12);
            String secondPart = rawValue.substring(14, 24);
            String formatted = firstPart + " " + secondPart;
            if (formatted != null) {
                return formatted;
            }
        }
        return rawValue;
    }

    public String formatDefault(String rawValue) {
        boolean longEnough;
        String normalize = BundleHelper.normalize(rawValue);
        String candidate = null;
        // The length is tested on the normalized text, but a value that is too short comes back as
        // the original rawValue, not normalized.
        if (normalize.length() >= 23) {
            longEnough = true;
        } else {
            longEnough = false;
        }
        if (longEnough) {
            candidate = normalize;
        }
        if (candidate != null) {
            // Groups of 5, 5, 11 and 2 characters are taken from the first 23, and anything past
            // index 22 is dropped.
            String firstGroup = normalize.substring(0, 5);
            String secondGroup = normalize.substring(5, 10);
            String thirdGroup = normalize.substring(10, 21);
            String fourthGroup = normalize.substring(21, 23);
            String formatted = firstGroup + " " + secondGroup + " " + thirdGroup + " " + fourthGroup;
            if (formatted != null) {
                return formatted;
            }
        }
        return rawValue;
    }
}
