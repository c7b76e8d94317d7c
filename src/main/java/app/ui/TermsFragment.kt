/*
 * Onboarding step whose validate action pushes the terms display step onto the host's back stack.
 * Nothing happens when there is no host activity.
 */
package app.ui

open class TermsFragment() : OnboardingFragment() {

    private val nextAction: () -> Unit = {
        val step = OnboardingStep.DISPLAY_TERMS
        getHostActivity()?.showFragment(
            OnboardingFragment.create(step = step),
            addToBackStack = true,
            transition = FragmentTransition.standard
        )
    }

    override val validateAction: () -> Unit
        get() = nextAction

}
