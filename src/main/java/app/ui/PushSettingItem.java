/*
 * Shared push-notification setting whose description inserts the prefixed app name into a
 * template, and whose changes also update analytics.
 */
package app.ui;

public final class PushSettingItem extends SharedBooleanPreference implements SettingsEntry {
    public PushSettingItem() {
        super(EncodedStringLoader.getDecodedString(R.string.pushNotificationsSetting), Localizer.getTemplate(R.string.pushNotificationsSettingDesc).bind("app_name_with_prefix", (CharSequence)EncodedStringLoader.getDecodedString(R.string.app_name_with_prefix)).build().toString(), null, SettingsStreams.Companion.getPushSettings(), FeatureFlags.getDefaultState());
    }
    @Override
    public void setValue(boolean value) {
        // The new value is stored first, then passed to the tracker's screen reader flag.
        super.setValue(value);
        AnalyticsTracker.INSTANCE.setScreenReader(value);
        // Enabling turns tracking on only while a session is alive; disabling always turns
        // tracking off and clears consent.
        if (value) {
            if (SessionManager.Companion.isSessionAlive()) {
                AppAnalytics.consentManager.enableTracking();
                return;
            }
            return;
        }
        AppAnalytics.consentManager.disableTracking();
        AppAnalytics.consentManager.clearConsent();
    }
}
