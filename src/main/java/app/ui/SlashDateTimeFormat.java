/*
 * Supplies DateFormatBase with a slash-separated date, a space, then a colon-separated time.
 */
package app.ui;

public final class SlashDateTimeFormat extends DateFormatBase {
    @Override // app.ui.DateFormatBase
    protected String pattern() {
        return "dd/MM/yyyy HH:mm:ss";
    }
}
