/*
 * Pairs an identifier with its display label as a serializable value.
 */
package app.ui

import java.io.Serializable

data class LabelItem(val id: String, val label: String) : Serializable
