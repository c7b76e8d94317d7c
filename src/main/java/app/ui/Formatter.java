/*
 * Contract for turning a value, plus optional string arguments, into display text.
 */
package app.ui;

public interface Formatter {
    String format(Object value, String... strings);
}
