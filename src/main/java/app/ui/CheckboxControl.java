/*
 * Contract for turning a row checkbox's visibility and enabled state on or off.
 */
package app.ui;

public interface CheckboxControl {

  void setShowCheckbox(boolean showCheckbox);

  void setEnableCheckbox(boolean enableCheckbox);

}
