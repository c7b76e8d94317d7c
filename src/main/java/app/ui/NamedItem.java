/*
 * Type that supplies a label string through getLabel.
 */
package app.ui;

public interface NamedItem {
    String getLabel();
}
