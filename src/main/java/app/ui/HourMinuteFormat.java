/*
 * Supplies DateFormatBase with a four-digit 24-hour hour-and-minute pattern with no separator.
 */
package app.ui;

public final class HourMinuteFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "HHmm";
    }
}
