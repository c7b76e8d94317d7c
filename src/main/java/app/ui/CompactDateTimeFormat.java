/*
 * Supplies DateFormatBase with a fourteen-digit date-and-time pattern that has no separators.
 */
package app.ui;

public final class CompactDateTimeFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyyMMddHHmmss";
    }
}
