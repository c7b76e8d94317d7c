/*
 * Supplies DateFormatBase with a dash-separated four-digit year, month and day pattern.
 */
package app.ui;

public final class IsoDateFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "yyyy-MM-dd";
    }
}
