package app.ui

/**
 * A settings toggle whose value BaseSettingsFragment writes into the app's shared preferences
 * under [preferenceKey], then tells the item through [onSaved].
 */
interface StoredToggleItem {
    val preferenceKey: String

    fun onSaved()
}
