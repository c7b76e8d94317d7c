/*
 * Supplies DateFormatBase with a six-digit year-and-month pattern that has no separators.
 */
package app.ui;

public final class CompactYearMonthFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyyMM";
    }
}
