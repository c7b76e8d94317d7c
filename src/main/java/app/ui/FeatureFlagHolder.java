package app.ui;

import android.content.Context;

/**
 * Singleton that holds a feature flag state.
 *
 * Uses a lazy Java-style singleton pattern.
 */
public final class FeatureFlagHolder {

    private static FeatureFlagHolder instance;

    private boolean enabled = false;

    private FeatureFlagHolder(Context context) {}

    /**
     * The context matters only on the first call and is never stored. Later calls return the same
     * instance whatever context they pass.
     */
    public static FeatureFlagHolder getInstance(Context context) {
        if (instance == null) {
            instance = new FeatureFlagHolder(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unboxes the Boolean, so a null argument throws NullPointerException.
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }
}
