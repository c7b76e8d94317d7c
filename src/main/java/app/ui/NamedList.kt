/*
 * A named list of strings whose items may be null or replaced.
 */
package app.ui

open class NamedList(val name: String, var items: MutableList<String>? = null)
