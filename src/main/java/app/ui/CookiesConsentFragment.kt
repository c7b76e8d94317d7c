package app.ui

class CookiesConsentFragment : OnboardingTermsFragment() {
    /**
     * With the consent flow on, this opens the cookie consent step as a back-stacked dialog
     * instead of opting in directly.
     */
    override val validateAction: (() -> Unit)? = {
        if (FeatureFlags.isConsentFlowEnabled()) {
            getHostActivity(this)?.let {
                it.showDialog(OnboardingFragment.factory.create(OnboardingStep.COOKIES_CONSENT),
                    addToBackStack = true,
                    style = DialogStyle.Presets.standard())
            }
        } else {
            ConsentPreferences2().optIn()
            markDone()
        }
    }
}
