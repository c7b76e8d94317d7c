/*
 * Supplies DateFormatBase with a dashed date and a colon-separated 24-hour time joined by a space.
 */
package app.ui;

public final class IsoDateTimeSpaceFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyy-MM-dd HH:mm:ss";
    }
}
