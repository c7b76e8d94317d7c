/*
 * Supplies DateFormatBase with an eight-digit year-month-day pattern that has no separators.
 */
package app.ui;

public final class CompactDateFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyyMMdd";
    }
}
