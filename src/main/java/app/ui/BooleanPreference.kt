/*
 * Boolean preference item whose value is read from and written to PreferencesHelper under its key
 * on every access, with no local copy.
 */
package app.ui

import com.google.gson.reflect.TypeToken

open class BooleanPreference(title: String, subtitle: String? = null, validation: ValidationInfo? = null, private val preferencesKey: String, private val defValue: Boolean = false) : PreferenceItem2(title, subtitle, validation) {

    /**
     * A null lookup result also falls back to defValue.
     */
    override var value: Boolean
        get() = PreferencesHelper.getValue(preferencesKey, TypeToken.get(Boolean::class.java), defValue) ?: defValue
        set(value) {
            PreferencesHelper.putValue(preferencesKey, value)

        }

}
