/*
 * Holds app settings as a process-wide instance and publishes each settings change on the default
 * EventBus. Session checks are passed on to the session managers.
 */
package app.ui;

import de.greenrobot.event.EventBus;
import android.content.Context;

public final class PreferenceStore2 extends ForegroundTracker {
    private static PreferenceStore2 instance;

    private RequestState settings;

    private EnrolmentState observer = null;

    private boolean initialized = false;

    private PreferenceStore2() {

    }

    @Deprecated
    public static PreferenceStore2 getInstance() {
        return instance;
    }

    /**
     * Clears the stored preferences, then replaces the shared instance returned by getInstance.
     */
    public static PreferenceStore2 createInstance() {
        ViewUtils.ImageAsset.info("BADPreferences - createInstance");
        PreferencesHelper.clear();

        instance = new PreferenceStore2();
        return instance;
    }

    /**
     * Also clears the stored preferences, but returns a new instance without storing it, so
     * getInstance is not changed.
     */
    public static PreferenceStore2 createInstance(Context context) {
        PreferencesHelper.clear();

        return new PreferenceStore2();
    }

    public UserProfile getSession() {
        return SessionManager2.getEnvironment();
    }

    /**
     * A user is logged in and the session has not expired.
     */
    public boolean hasActiveSession() {
        return getSession() != null && SessionManager.isAuthenticated();
    }

    public RequestState getSettings() {
        return settings;
    }

    /**
     * Each assignment posts a new SettingsHolder event, even when the value is the same or null.
     */
    public void setSettings(RequestState settings) {
        this.settings = settings;
        SettingsHolder settingsHolder = new SettingsHolder(settings);
        EventBus.getDefault().post(settingsHolder);
    }

    public Boolean getEnabled() {
        // Returns null, not false, when no settings have been loaded yet.
        return this.settings != null ? this.settings.getEnabled() : null;
    }

    public boolean isOffline() {
        return false;
    }

    public static final class SettingsHolder {

        private final RequestState settings;

        public SettingsHolder(RequestState settings) {
            this.settings = settings;
        }
    }

}
