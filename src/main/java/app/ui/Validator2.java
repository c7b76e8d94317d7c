/*
 * Base class for field checks. validate returns false on failure and records the details in the
 * supplied error.
 */
package app.ui;

public abstract class Validator2 {
    public abstract boolean validate(Object object, ValidationError error);
}
