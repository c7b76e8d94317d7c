/*
 * Keeps an ordered list of form fields and validates them together, collecting every field's
 * errors into one caller-supplied list.
 */
package app.ui;

import java.util.ArrayList;

public final class Form {
    private ArrayList<FormField> fields = new ArrayList();

    public Form() {
    }

    public ArrayList<FormField> getFields() {
        return this.fields;
    }


    /**
     * Returns the argument with its own type, so a caller can add a field and keep a typed
     * reference in one expression.
     */
    public <T extends FormField> T addField(T field) {
        this.fields.add(field);
        return field;
    }

    public boolean validate(ArrayList<ValidationError> errors) {
        if (errors == null) {
            ViewUtils.logger.error("Validating form with NP on errors. Please use isValid(errors) with an initialized arraylist.");
        }

        boolean success = true;

        for (FormField formField : fields) {
            // validate is called before the && so it is never skipped after an earlier failure,
            // and every field adds its errors.
            success = formField.validate(errors) && success;
        }

        return success;
    }

}
