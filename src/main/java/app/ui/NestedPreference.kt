package app.ui

class NestedPreference(title: String, subtitle: String? = null, validation: ValidationInfo? = null, preferencesKey: String, defValue: Boolean = false) : SharedBooleanPreference(title, subtitle, validation,preferencesKey, defValue) {
    /**
     * lateinit: reading parent before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var parent: NestedPreference

    override val isGroup: Boolean
        get() = true
}
