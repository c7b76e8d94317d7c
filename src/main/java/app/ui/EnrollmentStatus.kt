/*
 * Reply data saying whether the device and the user are enrolled, plus optional preference
 * screens; the setters are private, so other code can only read them.
 */
package app.ui

import app.ui.CustomTabsLauncher.NavigationListener.PreferenceScreen

class EnrollmentStatus : ResponseData() {
    var deviceEnrolled: Boolean = false
        private set
    var userEnrolled: Boolean = false
        private set
    var preferences: ArrayList<PreferenceScreen>? = null
        private set
}
