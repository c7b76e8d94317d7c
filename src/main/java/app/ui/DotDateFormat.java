/*
 * Supplies DateFormatBase with a dot-separated day, month and four-digit year pattern.
 */
package app.ui;

public final class DotDateFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "dd.MM.yyyy";
    }
}
