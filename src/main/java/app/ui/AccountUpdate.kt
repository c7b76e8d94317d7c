/*
 * Holds a single mutable isPfmSelected flag as serializable data.
 */
package app.ui

import java.io.Serializable

data class AccountUpdate(var isPfmSelected: Boolean) : Serializable
