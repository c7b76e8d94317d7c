/*
 * Serializable holder that pairs an optional link with an optional view.
 */
package app.ui

import java.io.Serializable

data class ItemLinkView (
    var link: Link? = null,
    var view: SpidView? = null
): Serializable
