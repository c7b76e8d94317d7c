package app.ui

/**
 * The customer's push preferences: the categories by section.
 */
class PushPreferencesResponse : ResponseData() {
    var preferences: ArrayList<PreferenceSection>? = null
    var deviceEnrolled: Boolean = false
    var userEnrolled: Boolean = false
}
