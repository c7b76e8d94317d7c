/*
 * Serializable pair of an integer id and its label text.
 */
package app.ui

import java.io.Serializable

data class Label(val id:Int, val label:String): Serializable
