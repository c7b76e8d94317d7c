/*
 * Serializable section grouping MenuEntry items under an optional title.
 */
package app.ui

import java.io.Serializable

data class SettingsSection(
    val title: String? = null,
    val entries: List<MenuEntry>
) : Serializable
