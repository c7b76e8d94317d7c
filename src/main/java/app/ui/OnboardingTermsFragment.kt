/*
 * Shows a terms web page in a nested holder and keeps the validate and cancel buttons disabled
 * until the page reports its load result. showTerms adds the page and holds a single subscription
 * to its result. That subscription enables the buttons, or shows a retryable error screen, and is
 * disposed in onDestroy. Across recreation, only the validate button's state is saved. A restored
 * disabled state brings back the error screen, whose retry calls showTerms again.
 */
package app.ui

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import io.reactivex.disposables.Disposable

abstract class OnboardingTermsFragment : OnboardingFragment() {
    private var subscription: Disposable? = null

    override val layoutId: Int = R.layout.re_fragment_onboarding_terms

    /**
     * This layout is fixed, unlike cancelLabelRes, which still follows the onboarding-buttons
     * flag.
     */
    override val validateLabelRes: Int = R.layout.re_element_formitem_button_validate

    protected open val title: String
        get() = getFragmentString(R.string.feature_signup_gdpr_title)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must come after super.onCreate, which is where the buttons are created.
        validateButton?.isEnabled = false
        cancelButton?.isEnabled = false

        (getHostActivity(this)?.window)?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.primary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showTerms runs only on a fresh start; a recreated fragment relies on onViewStateRestored
        // instead.
        if (savedInstanceState == null) {
            showTerms()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        validateButton?.let {
            // After recreation, the cancel button keeps the disabled state that onCreate gave it.
            outState.putBoolean(VALIDATE_BUTTON_STATE, it.isEnabled)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState == null) return

        // getBoolean returns false when the key is missing, for example when validateButton was
        // null at save time.
        validateButton?.isEnabled = savedInstanceState.getBoolean(VALIDATE_BUTTON_STATE)

        if (validateButton?.isEnabled == false) {
            val errorFragment = ErrorFragment.newInstance(ErrorResult()) {
                showTerms()
            }
            FragmentHelper.addNestedFragment(this, errorFragment, R.id.nested_fragment_holder)
        }
    }

    private fun showTerms() {
        // The terms page is the address the step's title string holds (each is read only here).
        val webFragment = BaseWebFragment.newInstance(
            url = title
        )

        FragmentHelper.addNestedFragment(this, webFragment, R.id.nested_fragment_holder)

        // The previous subscription is disposed so that an earlier page load no longer toggles the
        // buttons after a retry.
        subscription?.dispose()
        subscription = webFragment.resultSubject.subscribe { loaded ->
            if (loaded.not() && FeatureFlags.isRetryAllowed()) {
                disableButtons()
                FragmentHelper.addNestedFragment(this, ErrorFragment.newInstance(ErrorResult()) { showTerms() }, R.id.nested_fragment_holder)
            } else {
                enableButtons(webFragment.webView)
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun enableButtons(webView: ObservableWebView?) {
        validateButton?.isEnabled = true
        cancelButton?.isEnabled = true
    }

    protected open fun disableButtons() {
        validateButton?.isEnabled = false
        cancelButton?.isEnabled = false
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    private companion object {
        const val VALIDATE_BUTTON_STATE = "VALIDATE_BUTTON_STATE"
    }
}
