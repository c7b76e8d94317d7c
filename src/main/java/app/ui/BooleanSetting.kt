package app.ui

class BooleanSetting(private val defValue: Boolean = true)
    : BooleanPreference(
        EncodedStringLoader.getDecodedString(2131888630),
        EncodedStringLoader.getDecodedString(2131888629),
        preferencesKey = ""
    ),
    BooleanValueHolder {

    /**
     * Reads always return the constructor default, and writes are discarded.
     */
    override var value: Boolean
        get() = defValue
        set(value) {}

}
