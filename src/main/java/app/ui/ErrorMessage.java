/*
 * Holds a fixed message text, and getMessage returns that same text whatever ValidationError is
 * passed.
 */
package app.ui;

public final class ErrorMessage {
    private final String text;

    public String getMessage(ValidationError error) {
        return text;
    }

    public ErrorMessage(String text) {
        this.text = text;
    }
}
