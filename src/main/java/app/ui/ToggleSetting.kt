package app.ui

/**
 * Toggle setting whose title and subtitle follow its Boolean value.
 *
 * @param enabledTitle Title to display next to toggle, when toggle is enabled
 * @param disabledTitle Title to display next to toggle, when toggle is disabled
 * @param enabledSubtitle Subtitle to display next to toggle, when toggle is enabled
 * @param disabledSubtitle Subtitle to display next to toggle, when toggle is disabled
 * @param validation Validation information
 * @param name Name of the setting
 * @param defaultValue Default Boolean value
 */
open class ToggleSetting (
    private val enabledTitle: String,
    private val disabledTitle:String,
    private val enabledSubtitle: String? = null,
    private val disabledSubtitle: String? = null,

    validation: ValidationInfo? = null,
    name: String,
    defaultValue: Boolean = false,
): SharedBooleanPreference(enabledTitle, enabledSubtitle, validation, name, defaultValue) {

    /**
     * Constructor properties are already set here, so the title matches the initial value.
     */
    init {
        refresh()
    }

    override var value: Boolean
        get() = super.value
        set(value) {
        // The value must be stored first, because refresh reads it back.
        super.value = value
        refresh()
    }

    private fun refresh() {
        // Anything but true, including null if value allows it, shows the disabled texts.
        when (value) {
            true -> {
                title = enabledTitle
                subtitle = enabledSubtitle
            }
            else -> {
                title = disabledTitle
                subtitle = disabledSubtitle
            }
        }
    }

}
