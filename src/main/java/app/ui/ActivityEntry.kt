/*
 * A NamedList that also records which activity class to start for it.
 */
package app.ui

class ActivityEntry(val targetClass: Class<*>, name: String, items: MutableList<String>? = null): NamedList(name, items)
