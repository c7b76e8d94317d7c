/*
 * Immutable grouping of MenuItem3 items under an optional title.
 */
package app.ui

data class ItemGroup(
    val title: String? = null,
    val items: List<MenuItem3>
)
