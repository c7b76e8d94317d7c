/*
 * Serializable wrapper that carries a single view state as a plain string.
 */
package app.ui

import java.io.Serializable

data class ViewState(val state: String): Serializable
