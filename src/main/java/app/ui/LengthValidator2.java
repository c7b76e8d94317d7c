/*
 * Checks the length of a value's string form against optional bounds, where -1 turns a bound off.
 * Each failed check records this validator on the error and adds its own code.
 */
package app.ui;

public final class LengthValidator2 extends Validator2 {
    private int minLength;
    private int maxLength;


    private boolean requiredFlag = false;

    public LengthValidator2(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    @Override
    public boolean validate(Object object, ValidationError error) {
        boolean success = true;
        // A null value fails only when a minimum is set. For example, (3, 10) rejects null, while
        // (-1, 10) accepts it.
        if (object == null) {
            if (this.minLength != -1) {
                success = false;
                error.setValidator(this);
                error.getErrorCodes().add(5533);
            }
        } else {
            // With bounds (3, 5), "ab" has length 2 and adds the under-minimum code, while
            // "abcdef" has length 6 and adds the over-maximum code.
            int length = object.toString().length();
            if (this.minLength != -1 && length < this.minLength) {
                success = false;
                error.setValidator(this);
                error.getErrorCodes().add(5531);
            }

            if (this.maxLength != -1 && length > this.maxLength) {
                success = false;
                error.setValidator(this);
                error.getErrorCodes().add(5532);
            }
        }
        return success;
    }
}
