/*
 * Serializable pair of a title and a link with value equality.
 */
package app.ui

import java.io.Serializable

data class TitledLink(val title: String, val link: String) : Serializable
