/*
 * Shows TermsConsentFragment in a single-fragment activity; createIntent passes the terms display
 * onboarding step and sets the read-only flag to true.
 */
package app.ui

import android.content.Context
import android.os.Bundle

class TermsScreenActivity : SingleFragmentActivity4(TermsConsentFragment::class.java) {

    companion object {
        fun createIntent(context: Context) =
            SingleFragmentActivity.createIntent(
                context,
                TermsScreenActivity::class.java,
                null,
                BundleHelper.put(
                    BundleHelper.put(
                        Bundle(),
                        "SCREEN_EXTRA",
                        OnboardingStep.DISPLAY_IRCC_TERMS
                    ),
                    "TERMS_READ_ONLY_EXTRA",
                    true
                )
            )
    }

}
