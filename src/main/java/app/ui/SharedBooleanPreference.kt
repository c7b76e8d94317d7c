package app.ui

import com.google.gson.reflect.TypeToken

open class SharedBooleanPreference(title: String, subtitle: String? = null, validation: ValidationInfo? = null, private val preferencesKey: String, private val defValue: Boolean = false) : PreferenceItem2(title, subtitle, validation) {
    /**
     * Same contract as BooleanPreference, but backed by SessionStore; a null lookup yields
     * defValue.
     */
    override var value: Boolean
        get() = SessionStore.get(preferencesKey, TypeToken.get(Boolean::class.java), defValue) ?: defValue
        set(value) {
            SessionStore.put(preferencesKey, value)
        }
}
