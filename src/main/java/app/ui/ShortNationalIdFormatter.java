/*
 * Overrides the fallback layout from NationalIdFormatter, so prefixes other than BE, DE, MA and ES
 * show only normalized characters 10 to 20, as nine then two.
 */
package app.ui;

public final class ShortNationalIdFormatter extends NationalIdFormatter {
    @Override // app.ui.NationalIdFormatter
    public String formatDefault(String rawValue) {
        boolean longEnough;
        String normalize = BundleHelper.normalize(rawValue);
        String candidate = null;
        // Normalized text shorter than 21 characters returns rawValue unchanged.
        if (normalize.length() >= 21) {
            longEnough = true;
        } else {
            longEnough = false;
        }
        if (longEnough) {
            candidate = normalize;
        }
        if (candidate != null) {
            String firstPart = normalize.substring(10, 19);
            String secondPart = normalize.substring(19, 21);
            String formatted = firstPart + " " + secondPart;
            if (formatted != null) {
                return formatted;
            }
        }
        return rawValue;
    }
}
