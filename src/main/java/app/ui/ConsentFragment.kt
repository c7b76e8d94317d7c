/*
 * Shows the onboarding consent screen: a help link, one large button, and a header action when the
 * layout has one. There are two consent paths. One launches the privacy page for a result; the
 * other completes at once using the current analytics consent. isAlternateLayout decides which
 * path the large button and the header action each take, and it always gives them opposite paths.
 * Both paths, and the validate action, end with BundleHelper.navigateNext.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.e_i.bad.views.BadTextView

@FlowLayout(layoutId = R.string.re_organism_consent_layout)
class ConsentFragment : OnboardingFragment() {

    /**
     * Read once when the fragment is constructed, so a flag change only affects a new instance.
     */
    private val isAlternateLayout = FeatureFlags.isAlternateLayoutEnabled()

    /**
     * Registered as a property initializer so registration happens before the fragment is created,
     * as the Activity Result API requires. Any result other than RESULT_OK, such as the user
     * backing out, leaves the user on this screen.
     */
    private val privacyLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            ConsentPreferences2().onConsentChanged()
            BundleHelper.navigateNext(this)
        }
    }

    /** Validate action: accepts consent, tracks it and moves to the next step. */
    private val continueAction: () -> Unit = {
        ConsentPreferences2().optIn()
        AnalyticsTracker.setScreenReader(true)
        AnalyticsTracker.trackInteractionIds(
            R.string.consent_origin_onboarding, R.string.consent_designation_onboarding,
            R.string.consent_designation_onboarding_1, R.string.consent_designation_onboarding_2,
            R.string.consent_designation_onboarding_3, R.string.consent_designation_onboarding_4
        )
        BundleHelper.navigateNext(this)
    }

    override val validateAction: () -> Unit get() = continueAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.trackInteractionIds(
            R.string.consent_origin_onboarding, R.string.consent_designation_onboarding,
            R.string.consent_designation_onboarding_1, R.string.consent_designation_onboarding_5,
            R.string.consent_designation_onboarding_7, R.string.consent_designation_onboarding_6
        )
        // Analytics is initialized only when the flag is on, and only after the opening
        // interactions above are tracked.
        if (FeatureFlags.isAnalyticsEnabled()) AnalyticsTracker.init()
    }

    val layoutResId get() = layoutId

    override fun fillView() {
        // False when there are no accounts or when the first account's contract type is not YOUNG.
        // Only the first account is checked.
        val isYoungCustomer = CredentialRepository.getAccounts()
            .firstOrNull()?.contractType == ContractType.YOUNG

        addElement(LinkMolecule(null, decodedString(R.string.sdk_help_title), ContextCompat.getColor(context, R.color.re_neutral_300)) {
            context.startActivity(AnalyticsTracker.createHelpIntent(context))
        })

        val buttonBackgrounds = if (isYoungCustomer)
            ContextCompat.getColorStateList(context, R.color.re_warning)
        else
            ContextCompat.getColorStateList(context, R.color.re_primary)

        // The background is a resolved ColorStateList, but the text color is passed as a resource
        // id.
        val buttonTextColor = if(isYoungCustomer)
            R.color.re_warning_content_highlight
        else
            R.color.re_primary_contrast

        val continueLabel = if (isAlternateLayout) decodedString(R.string.sdk_onboarding_accept)
        else decodedString(R.string.sdk_sdk_contract_button_continue)
        addElement(LargeButtonFormItem(continueLabel, buttonBackgrounds, buttonTextColor) {
            if (isAlternateLayout) completeOnboarding() else launchPrivacyPage()
        })
    }

    private fun launchPrivacyPage() {
        privacyLauncher.launch(NavigationTarget.companion.createIntent(context, NavigationTarget.PRIVACY))
    }

    private fun completeOnboarding() {
        ConsentPreferences2().applyConsentChoice(DclicAnalytics.getAnalyticsConsent())
        AnalyticsTracker.setScreenReader(false)
        BundleHelper.navigateNext(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<BadTextView>(R.id.header_action)?.let { headerAction ->
            var headerActionClickListener: () -> Unit = { completeOnboarding() }
            // If header_action is absent, nothing is set up. By default the header completes
            // onboarding; the alternate layout relabels it and sends it to the privacy page
            // instead.
            if (isAlternateLayout) {
                headerAction.setText(decodedString(R.string.sdk_sdk_contract_button_continue))
                headerActionClickListener = { launchPrivacyPage() }
            }
            headerAction.visibility = View.VISIBLE
            headerAction.setOnClickListener { headerActionClickListener() }
        }
    }


}
