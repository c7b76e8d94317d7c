/*
 * SharedBooleanPreference that reports itself as a group.
 */
package app.ui

class NestedPreference(title: String, subtitle: String? = null, validation: ValidationInfo? = null, preferenceKey: String, defaultValue: Boolean = false) : SharedBooleanPreference(title, subtitle, validation,preferenceKey, defaultValue) {
    /**
     * Must be assigned before it is read, or lateinit throws.
     */
    lateinit var parent: NestedPreference

    override val isGroup: Boolean
        get() = true
}
