package app.ui

class CookiesConsentFragment : OnboardingTermsFragment() {
    /**
     * With the consent flow on, this opens the cookie consent step as a back-stacked screen
     * instead of opting in directly.
     */
    override val validateAction: (() -> Unit)? = {
        if (FeatureFlags.isConsentFlowEnabled()) {
            getHostActivity(this)?.let {
                it.showFragment(OnboardingFragment.factory.create(OnboardingStep.COOKIES_CONSENT),
                    addToBackStack = true,
                    transition = FragmentTransition.standard)
            }
        } else {
            ConsentPreferences2().optIn()
            completeStep()
        }
    }
}
