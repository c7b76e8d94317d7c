/*
 * A boolean preference with an empty preferences key, whose value always reads back the
 * constructor default and ignores every assignment.
 */
package app.ui

import com.cm_prod.bad.R

class BooleanSetting(private val defValue: Boolean = true)
    : BooleanPreference(
        EncodedStringLoader.getDecodedString(R.string.boolean_setting_boolean_preference_title),
        EncodedStringLoader.getDecodedString(R.string.boolean_setting_boolean_preference_subtitle),
        preferencesKey = ""
    ),
    BooleanValueHolder {

    override var value: Boolean
        get() = defValue
        set(value) {}

}
