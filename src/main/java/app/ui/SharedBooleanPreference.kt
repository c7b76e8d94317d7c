package app.ui

import com.google.gson.reflect.TypeToken

open class SharedBooleanPreference(title: String, subtitle: String? = null, validation: ValidationInfo? = null, private val preferenceKey: String, private val defaultValue: Boolean = false) : PreferenceItem2(title, subtitle, validation) {
    /**
     * Same contract as BooleanPreference, but backed by SecurePreferences; a null lookup yields
     * defaultValue.
     */
    override var value: Boolean
        get() = SecurePreferences.get(preferenceKey, TypeToken.get(Boolean::class.java), defaultValue) ?: defaultValue
        set(value) {
            SecurePreferences.put(preferenceKey, value)
        }
}
