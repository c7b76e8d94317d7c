/*
 * Supplies DateFormatBase with a T-joined date-time pattern that has a six-letter S field and a
 * literal Z.
 */
package app.ui;

public final class IsoUtcMicrosFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'";
    }
}
