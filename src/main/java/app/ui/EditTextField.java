/*
 * Binds an EditText, an optional label and a container view into a form field. Tapping the label
 * moves focus to the input, and every text edit is passed to the field's ValueListeners.
 * setInputType maps the enum below onto Android input-type flags. saveValue and applyValue move
 * text between the widget and the stored value, and password-type input is never copied into the
 * stored value.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextField extends FormField implements HasView {

    private boolean required = false;

    public boolean isRequired() {
        return false;
    }

    public final EditText editText;

    public EditTextField(EditText editText, TextView label, View view) {
        super(view, label);
        this.editText = editText;
        // The label is optional; without one, no click handling is attached.
        if (label != null) {
            final EditTextField field = this;
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    field.editText.requestFocus();
                }
            });
        }

        // With a null EditText no watcher is attached. getText, readValue, saveValue and isEmpty
        // require a non-null EditText.
        if (editText != null) {
            final EditTextField field = this;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    for (FormField.ValueListener valueListener : field.getListeners()) {
                        // Listeners receive the Editable itself rather than a String, and they are
                        // called on every change with no debounce.
                        valueListener.onValueChanged(editable);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }

    }

    public String getText() {
        Editable editable = this.editText.getText();
        return editable.toString();
    }

    public void setText(String newText) {
        this.editText.setText(newText);
    }

    @Override
    public Object readValue() {
        Editable editable = this.editText.getText();
        return editable.toString();
    }

    public EditText getEditText() {
        return this.editText;
    }

    @Override
    public View getView() {
        return getEditText();
    }

    public void setInputType(EditTextField.InputType inputType) {
        if (this.getEditText() == null) {
            ViewUtils.logger.error("Input has been inflated, unable to applyType");
        } else {

            // Each case replaces the whole input type. For example, PASSWORD combines the text
            // class with the password variation. DEFAULT keeps whatever type the layout set.
            switch (inputType) {
                case PASSWORD:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case NUMERIC_PASSWORD:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    break;
                case LOGIN:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;
                case PHONE:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_PHONE);
                    break;
                case EMAIL:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case NUMERIC:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_SIGNED);
                    break;
                case MULTILINE:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    // Multi-line input also removes the line limit so the text can grow to any
                    // number of lines.
                    this.getEditText().setMaxLines(Integer.MAX_VALUE);
                    break;
                case DECIMAL:
                    this.getEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case DEFAULT:
                    break;
            }
        }

    }

    @Override
    public void applyValue(FormField field) {
        // Expects a String value, as saveValue stores here; any other type throws
        // ClassCastException.
        setText((String) field.getValue());
    }

    @Override
    public void saveValue() {
        // While the input has a password type, the typed text is not copied, and any earlier
        // stored value is kept unchanged.
        if (!TextInputField.isPasswordInputType(this.getEditText().getInputType())) {
            setValue(this.getText());
        }
    }

    public boolean isEmpty() {
        Editable editable = this.editText.getText();
        // Whitespace-only text counts as empty: "  " trims to a string of length 0, so this
        // returns true.
        return editable.toString().trim().length() == 0;

    }

    public enum InputType {
        DEFAULT,
        LOGIN,
        PASSWORD,
        DECIMAL,
        EMAIL,
        NUMERIC,
        MULTILINE,
        NUMERIC_PASSWORD,
        PHONE
    }


}
