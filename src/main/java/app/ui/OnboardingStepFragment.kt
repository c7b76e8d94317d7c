/*
 * An opt-in step whose first button ends the session as a user-initiated disconnect.
 */
package app.ui

class OnboardingStepFragment: OptInFragment() {
    override fun launchButton1Intent() {
        SessionManager.disconnect(fromUser = true)
    }
}
