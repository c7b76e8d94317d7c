/*
 * Serializable value type wrapping one nullable name; equality compares names.
 */
package app.ui

import java.io.Serializable

data class NamedItem2(val name: String?) : Serializable
