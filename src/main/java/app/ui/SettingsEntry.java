package app.ui;

/**
 * Marks the settings items (toggles and preferences) that the settings screens list.
 */
public interface SettingsEntry {
}
