/*
 * Read-only pairing of an integer id with a text label.
 */
package app.ui

class LabelledId(private val itemId: Int, private val itemLabel: String) {
    val label: String get() = itemLabel
    val id: Int get() = itemId
}
