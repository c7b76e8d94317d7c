/*
 * Wraps a CompoundButton as a form field. Each toggle is passed to every registered ValueListener
 * as a boolean. saveValue copies the checked state into the field's stored value, and applyValue
 * sets the button from another field's stored Boolean.
 */
package app.ui;

import android.view.View;
import android.widget.CompoundButton;

public final class CheckBoxField extends FormField implements HasView {
    private final CompoundButton checkBox;

    @Override
    public View getView() {
        return getCheckBox();
    }

    public CheckBoxField(CompoundButton checkBox, View view) {
        super(view, null);
        this.checkBox = checkBox;
        final CheckBoxField checkBoxField = this;
        // Replaces any checked-change listener already on the button. The handler reads the
        // listener list at each toggle, so listeners added after construction are also notified.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (FormField.ValueListener valueListener : checkBoxField.getListeners()) {
                    valueListener.onValueChanged(isChecked);
                }

            }
        });
    }

    @Override
    public Object readValue() {
        return this.checkBox;
    }

    public Boolean isChecked() {
        Boolean isChecked = this.checkBox.isChecked();
        return isChecked;
    }

    public CompoundButton getCheckBox() {
        return this.checkBox;
    }

    @Override
    public void applyValue(FormField field) {
        // The other field's value must be a Boolean, as saveValue stores here. A null value throws
        // NullPointerException on unboxing.
        this.getCheckBox().setChecked((Boolean)field.getValue());
    }

    @Override
    public void saveValue() {
        this.setValue(this.isChecked());
    }
}
