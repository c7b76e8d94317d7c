/*
 * Base class for form fields. It holds the container view and label, a list of validators, a list
 * of value listeners and a Serializable stored value. Subclasses supply readValue (the live widget
 * value that validators check), saveValue (copies the widget into the stored value) and applyValue
 * (sets the widget from another field's stored value). Subclasses also notify the listener list
 * themselves when their widget changes.
 */
package app.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class FormField {
    /**
     * Written by saveValue and read by another field's applyValue. It stays null until saveValue
     * or setValue runs.
     */
    private Serializable value;
    private View view = null;

    public View getView2() {
        return this.view;
    }


    public Serializable getValue() {
        return this.value;
    }

    public void setValue(Serializable value) {
        this.value = value;
    }


    private ArrayList<Validator2> validators = new ArrayList();

    public void addValidator(Validator2 validator) {
        this.validators.add(validator);

    }

    public void addValidatorWithMessage(Validator2 validator, String message) {
        this.addValidatorWithErrorMessage(validator, new ErrorMessage(message));
    }

    public void addValidatorWithErrorMessage(Validator2 validator, ErrorMessage errorMessage) {
        // Wrapping the check in a DelegatingMatcher lets validate attach this message when the
        // check fails.
        this.validators.add(new DelegatingMatcher(validator, errorMessage));
    }

    public boolean validate(ArrayList<ValidationError> errors) {
        boolean success = true;

        for (Validator2 validator : this.validators) {
            // Each validator gets its own error object, and readValue is called again for each
            // one, so each failure report holds only that validator's codes.
            ValidationError error = new ValidationError(this);
            if (!validator.validate(this.readValue(), error)) {
                if (validator instanceof DelegatingMatcher) {
                    error.setMessage(((DelegatingMatcher) validator).getMatcher());
                }

                // A failing validator does not stop the loop, and errors must be non-null whenever
                // any validator fails.
                errors.add(error);
                success = false;
            }
        }

        return success;
    }

    private ArrayList<FormField.ValueListener> listeners = new ArrayList();

    public ArrayList<FormField.ValueListener> getListeners() {
        // Returns the live list, so callers add listeners by changing it directly.
        return this.listeners;
    }


    public FormField(View view, TextView label) {
        this.view = view;
        this.label = label;
    }

    public abstract Object readValue();

    public void setVisible(boolean show) {
        if (show) {
            this.view.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the view from layout, unlike INVISIBLE.
            this.view.setVisibility(View.GONE);
        }
    }

    private final TextView label;

    public abstract void saveValue();

    public abstract void applyValue(FormField formField);

    public interface ValueListener {
        void onValueChanged(Object object);
    }

    private boolean enabled = false;

    private final SparseIntArray intValues = new SparseIntArray();

}
