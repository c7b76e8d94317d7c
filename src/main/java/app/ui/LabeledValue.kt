/*
 * Holds an optional label and an optional number, both null by default.
 */
package app.ui

class LabeledValue(
    val label: String? = null,
    val value: Double? = null,
) {
}
