/*
 * Supplies DateFormatBase with a dashed date, a literal T, then a colon-separated 24-hour time.
 */
package app.ui;

public final class IsoDateTimeFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyy-MM-dd'T'HH:mm:ss";
    }
}
