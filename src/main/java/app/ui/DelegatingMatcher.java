/*
 * Validator2 that passes validate straight to the wrapped delegate with the same value and error
 * holder. It adds no checks of its own and carries an ErrorMessage that callers read through
 * getMatcher.
 */
package app.ui;

public final class DelegatingMatcher extends Validator2 {
    private final Validator2 delegate;
    private ErrorMessage matcher;

    public DelegatingMatcher(Validator2 validator2, ErrorMessage errorMessage) {
        this.delegate = validator2;
        this.matcher = errorMessage;
    }

    public ErrorMessage getMatcher() {
        return this.matcher;
    }

    @Override // app.ui.Validator2
    public boolean validate(Object value, ValidationError validationError) {
        return this.delegate.validate(value, validationError);
    }
}
