/*
 * Records one validator's failure on one field: the field, the validator that failed, numeric
 * error codes and an optional message. getMessage returns the ErrorMessage's text, or null when
 * none is set.
 */
package app.ui;

import java.util.ArrayList;

public final class ValidationError {
    private ErrorMessage message;
    private Validator2 validator;

    public FormField getField() {
        return this.field;
    }

    public ValidationError(FormField field) {
        this.field = field;
    }

    private FormField field;

    public void setValidator(Validator2 validator) {
        this.validator = validator;
    }

    private ArrayList<Integer> errorCodes = new ArrayList();

    /**
     * Returns the live list, and validators append their codes to it directly.
     */
    public ArrayList<Integer> getErrorCodes() {
        return this.errorCodes;
    }

    public void setMessage(ErrorMessage message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message != null ? this.message.getMessage(this) : null;
    }
}
