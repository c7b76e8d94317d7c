/*
 * Serializable pair of optional text and type, both null by default.
 */
package app.ui

import java.io.Serializable

data class TypedText(
    val text: String? = null,
    val type: String? = null
) : Serializable
