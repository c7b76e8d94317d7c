/*
 * Toggle that shows and sets analytics opt-in; it reads as on when the consent manager's current
 * choice is OPTIN.
 */
package app.ui;

public final class PianoOptInSettingItem extends ToggleSetting implements SettingsEntry {
    @Override // app.ui.ToggleSetting
    public boolean getValue() {
        return AppAnalytics.consentManager.getChoice() == AnalyticsPrefs.Choice.OPTIN;
    }

    /**
     * Turning it on sends OPTIN. Turning it off sends the previous choice, which restores it
     * rather than forcing an opt-out.
     */
    @Override // app.ui.ToggleSetting
    public void setValue(boolean value) {
        AnalyticsTracker.sendEvent(value ? AnalyticsPrefs.Choice.OPTIN : AppAnalytics.consentManager.getPreviousChoice());
    }

    public PianoOptInSettingItem() {
        // Shares its preference key with the opt-out item.
        super(EncodedStringLoader.getDecodedString(R.string.pianoOptInSettingItem), EncodedStringLoader.getDecodedString(R.string.pianoOptInSettingItemDescription), EncodedStringLoader.getDecodedString(R.string.pianoOptInSettingItemOption1), EncodedStringLoader.getDecodedString(R.string.pianoOptInSettingItemOption2), null, "IS_PIANO_ANALYTICS_ACTIVATED_PREF_KEY",  FeatureFlags.getDefaultState());
    }
}
