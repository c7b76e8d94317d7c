/*
 * Serializable record of a tab item, its source and a selected flag.
 */
package app.ui

import java.io.Serializable

data class TabSelection(
    var source: ItemLinkView? = null,
    var tabItem: SpidItem? = null,
    var selected: Boolean = false
): Serializable
