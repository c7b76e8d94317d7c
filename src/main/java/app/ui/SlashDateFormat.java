/*
 * Supplies DateFormatBase with a slash-separated day, month and four-digit year pattern.
 */
package app.ui;

public final class SlashDateFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "dd/MM/yyyy";
    }
}
