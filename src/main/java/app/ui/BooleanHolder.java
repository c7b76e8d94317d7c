/*
 * Immutable wrapper around a single Boolean, which may be null, read back through getValue.
 */
package app.ui;

public final class BooleanHolder {
    private final Boolean value;

    public BooleanHolder(final Boolean value) {
        super();
        this.value = value;
    }

    public final Boolean getValue() {
        return this.value;
    }
}
