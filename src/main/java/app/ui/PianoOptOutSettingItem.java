/*
 * Toggle for analytics opt-out whose state is read from the consent manager's current choice, not
 * from the stored preference.
 */
package app.ui;

public final class PianoOptOutSettingItem extends ToggleSetting implements SettingsEntry {
    @Override // app.ui.ToggleSetting
    public boolean getValue() {
        return AppAnalytics.consentManager.getChoice() == AnalyticsPrefs.Choice.OPTOUT;
    }

    /**
     * On sends OPTOUT and off sends EXEMPT, so turning it off never restores an earlier opt-in.
     */
    @Override // app.ui.ToggleSetting
    public void setValue(boolean value) {
        AnalyticsTracker.sendEvent(value ? AnalyticsPrefs.Choice.OPTOUT : AnalyticsPrefs.Choice.EXEMPT);
    }

    public PianoOptOutSettingItem() {
        super(EncodedStringLoader.getDecodedString(R.string.optDisableAnalytics), EncodedStringLoader.getDecodedString(R.string.optDisableAnalytics), null, null, null, "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY",  FeatureFlags.getDefaultState());
    }
}
