package app.ui

import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * The onboarding steps: each names the fragment OnboardingActivity2 shows for it, and the texts,
 * image and button titles that OnboardingFragment reads from it (null leaves them unset or
 * hidden). Texts are read when the screen is built, in the current language.
 */
enum class OnboardingStep(
    val fragmentClass: Class<out Fragment>,
    val title: (() -> String?)? = null,
    val text: (() -> String?)? = null,
    val imageRes: Int? = null,
    val validateButtonTitle: (() -> String?)? = { EncodedStringLoader.getDecodedString(R.string.re_common_continue) },
    val cancelButtonTitle: (() -> String?)? = null
) {
    /** Language choice on first start. */
    LANGUAGE(LanguagePickerDialog::class.java, validateButtonTitle = null),

    /** Welcome: validating goes on to the terms or the cookie consent still to accept. */
    WELCOME(ConsentGateFragment::class.java, title = { EncodedStringLoader.getDecodedString(R.string.re_onboarding_consent_title) }),

    /** Terms summary: validating shows their full text (DISPLAY_TERMS). */
    TERMS(TermsFragment::class.java),

    /** Full text of the banking terms, accepted once read. */
    DISPLAY_TERMS(
        ConsentOnboardingFragment::class.java,
        cancelButtonTitle = { EncodedStringLoader.getDecodedString(R.string.re_common_cancel) }
    ),

    /** Cookie and analytics consent. */
    COOKIES_CONSENT(
        ConsentFragment::class.java,
        title = { Localizer.builder(R.string.re_onboarding_consent_title).addArg("appname", EncodedStringLoader.getDecodedString(R.string.app_name)).toString() },
        cancelButtonTitle = { EncodedStringLoader.getDecodedString(R.string.re_common_cancel) }
    ),

    /** Personal finance management set-up for an account. */
    PFM(AccountManageFragment::class.java),

    /** Offer to log in with the fingerprint. */
    FINGERPRINT(
        FingerprintSetupActivity::class.java,
        title = { EncodedStringLoader.getDecodedString(R.string.onboarding_fingerprint_title) },
        text = { EncodedStringLoader.getDecodedString(R.string.onboarding_fingerprint_description) },
        cancelButtonTitle = { EncodedStringLoader.getDecodedString(R.string.re_common_cancel) }
    ),

    /** Virtual assistant terms: validating opens their full text (DISPLAY_IRCC_TERMS). */
    IRCC_TERMS(
        TermsDetailsFragment::class.java,
        title = { EncodedStringLoader.getDecodedString(R.string.re_title_ircc_form_terms) }
    ),

    /** Full text of the virtual assistant terms, with accept and refuse. */
    DISPLAY_IRCC_TERMS(
        TermsConsentFragment::class.java,
        title = { EncodedStringLoader.getDecodedString(R.string.re_title_ircc_form_terms) },
        cancelButtonTitle = { EncodedStringLoader.getDecodedString(R.string.re_common_cancel) }
    ),

    /** Introduction of the user id migration form, under its host's title (its intro string is the page's address). */
    USER_ID_MIGRATION(SecurityFormIntroFragment::class.java)
}
