/*
 * Supplies DateFormatBase with a six-digit 24-hour time pattern that has no separators.
 */
package app.ui;

public final class CompactTimeFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "HHmmss";
    }
}
