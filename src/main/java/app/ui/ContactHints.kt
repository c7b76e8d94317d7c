/*
 * Serializable holder for an optional title and hint texts for a contact name and number.
 */
package app.ui

import java.io.Serializable

data class ContactHints(
    val title: String? = null,
    val contactNameHint: String? = null,
    val contactNumberHint: String? = null
) : Serializable
