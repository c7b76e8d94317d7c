/*
 * Onboarding step that shows a consent title and, on validation, routes to the next missing
 * consent step. Without a stored consent record it opens the terms step. With a record, it opens
 * the cookies step only if the cookie flag is on and that consent has not been seen. Otherwise it
 * completes this step. The title wording depends on whether the user is registered, and the app
 * name is filled in as an argument.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class ConsentGateFragment() : OnboardingFragment() {

    private val nextAction: () -> Unit = {
        val hasRecord: Boolean = ConsentPreferences2().hasConsentRecord()
        val next: OnboardingStep? = when {
            !hasRecord -> OnboardingStep.TERMS
            FeatureFlags.isCookieConsentFlagEnabled() &&
                    !ConsentPreferences2().hasSeenCookiesConsent -> OnboardingStep.COOKIES_CONSENT
            else -> null
        }

        val isOnboardingDelivered: Boolean = next
            ?.let {
                // Counts as delivered only when a next step exists and a host activity is present.
                // If either is null, completeStep runs instead, so the flow never stalls on this
                // screen.
                getHostActivity()?.showFragment(
                    OnboardingFragment.create(step = it),
                    addToBackStack = true,
                    transition = FragmentTransition.standard
                )
            } != null
        if (!isOnboardingDelivered) completeStep()
    }

    override val validateAction: () -> Unit
        get() = nextAction

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.createView(inflater, container, savedInstanceState).also {
            titleView?.text =
                if (CredentialRepository().isRegistered) {
                    Localizer.builder(R.string.re_onboarding_consent_title_redesign)
                        .addArg("appname",
                            EncodedStringLoader.getDecodedString(com.cyvaren.R.string.app_name)
                        )
                        .build()
                } else {
                    Localizer.builder(R.string.re_onboarding_consent_title)
                        .addArg("appname",
                            EncodedStringLoader.getDecodedString(com.cyvaren.R.string.app_name)
                        )
                        .build()
                }
        }
    }
}
