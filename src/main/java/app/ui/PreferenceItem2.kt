/*
 * Base for toggle preferences: subclasses supply value storage, and items are selectable,
 * non-group entries unless overridden.
 */
package app.ui

abstract class PreferenceItem2(
    title: String,
    subtitle: String?,
    validation: ValidationInfo?
) : MenuItem3(title, subtitle, validation) {

    abstract var value: Boolean

    open val isSelectable: Boolean
        get() = true

    open val isGroup: Boolean
        get() = false
}
