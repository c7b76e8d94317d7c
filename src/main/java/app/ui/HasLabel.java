/*
 * Lets a type expose a text label through getLabel.
 */
package app.ui;

public interface HasLabel {
  String getLabel();
}
