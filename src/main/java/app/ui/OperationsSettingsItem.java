/*
 * Boolean settings entry built from two string resources, stored under
 * HAS_OPERATIONS_SETTINGS_DETAILS, with false as its default.
 */
package app.ui;

public final class OperationsSettingsItem extends BooleanPreference implements SettingsEntry {
    public OperationsSettingsItem() {
        super(EncodedStringLoader.getDecodedString(R.string.operations_settings_item_summary), EncodedStringLoader.getDecodedString(R.string.operations_settings_item_title), null, "HAS_OPERATIONS_SETTINGS_DETAILS", false);
    }
}
