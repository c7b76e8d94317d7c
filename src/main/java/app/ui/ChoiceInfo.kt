/*
 * Serializable value with an optional choice status and name, both null by default.
 */
package app.ui

import java.io.Serializable

data class ChoiceInfo(val choiceStatus: String? = null, val name: String? = null) : Serializable
