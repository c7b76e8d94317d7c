/*
 * Immutable holder pairing an enabled flag with an int code, both fixed by the constructor.
 */
package app.ui;

public final class ToggleState2 {
    private final int code;
    private final boolean enabled;

    public ToggleState2(boolean enabled, int code) {
        this.enabled = enabled;
        this.code = code;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final int getCode() {
        return this.code;
    }
}
