/*
 * Two-step PIN entry form. An instance without a PIN argument collects a new PIN, then pushes a
 * second instance that carries that PIN and asks for it again. On a match, the PIN is written into
 * the bundle from the activity intent and returned with RESULT_OK. On a mismatch, an error is
 * shown and the field is cleared. hasPin chooses the title, header, button layout and branch.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes

import com.cm_prod.bad.R

internal class PinCodeFormFragment : FormFragment3() {

    private val pinCode: String? by lazy { arguments?.getString("EXTRA_PIN_CODE") }

    private lateinit var presenter: PinCodeItem
    private val securityProcess: SecurityProcess? by lazy { activity?.intent?.getSerializableExtra("EXTRA_SECURITY_PROCESS") as? SecurityProcess }

    private val extraBundle by lazy {
        activity?.intent?.getBundleExtra("EXTRA_BUNDLE")
    }

    /**
     * A null or empty argument counts as no PIN and selects the first step. Any non-empty PIN
     * selects the confirmation step.
     */
    private val hasPin by lazy { pinCode.isNullOrEmpty().not() }

    @get:LayoutRes
    override val layoutId: Int
        get() = R.layout.re_fragment_security_form_layout

    override fun onResume() {
        super.onResume()
        activity?.setActivityTitle(getString(if (hasPin) R.string.message_pin_change else R.string.message_pin_enroll))
    }

    override fun onPause() {
        super.onPause()
        // Clears the entered digits whenever the screen is left. presenter must already be set by
        // fillView, or the lateinit access throws.
        presenter.setValue(null)
    }

    override fun fillView() {
        // Removing everything first lets fillView rebuild without duplicating items.
        removeAllElements()
        addElement(
            SecurityHeaderItem(
                ThemeAttributeReader(requireContext()).getDrawableAttr(126),
                if (hasPin) getFragmentString(R.string.re_content_header_title_change) else getFragmentString(R.string.re_content_header_title),
                if (hasPin)
                    getFragmentString(R.string.re_security_form_header_pin_code_message)
                else
                    StringTemplate.from(getFragmentString(R.string.re_security_form_header_pin_code_message_with_pin))
                        .add("bankName", getString(R.string.re_bank_name))
                        .build()
                        .toString()
            )
        )
        presenter = addElement(
            PinCodeItem(
                title = pinTitle()
            )
        )
        // The first element of the pair returned by addValidateCancelButtons becomes the PIN
        // item's callback.
        presenter.setCallback(addValidateCancelButtons(pinTitle(), getFragmentString(R.string.re_content_field_pin_code_post_hint)).first)

        // Runs on every fillView, with the action taken from the intent's extra bundle if one is
        // present.
        SecurityFlowHelper.showPinProcessDialog(
            hasPin,
            extraBundle?.getSerializable("EXTRA_PIN_CODE_ACTION") as? PinAction,
            securityProcess
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.focusAndShowKeyboard()
    }

    @get:LayoutRes
    override val validateLabelRes: Int get() =
        if (hasPin) R.layout.re_element_formitem_button_validate_final else R.layout.re_element_formitem_button_validate

    override fun validateFields() {
        // Base validation runs only when the PIN item reports it can intercept; otherwise the
        // press does nothing.
        if (presenter.canIntercept())
            super.validateFields()
    }

    override fun onInvalidFields(invalidFields: List<Validator>) {
    }

    override fun onAllFieldsValid() {
        if (hasPin) {
            // Example: the first step entered 1234 and the confirmation 1243, so the error dialog
            // appears and the field is emptied for another try.
            if (presenter.value != pinCode) {
                showDialogSafely(DialogFactory2.showError(getFragmentString(R.string.re_enrolment_change_error_mismatch)))
                presenter.setValue(null)
            } else {
                // If the activity intent had no EXTRA_BUNDLE, nothing is stored and the result
                // carries a null bundle.
                extraBundle?.putString("EXTRA_PIN_CODE", presenter.value)
                activity?.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("EXTRA_BUNDLE", extraBundle)
                )
                activity?.finish()
            }
        } else {
            // A null value pushes nothing. Otherwise the confirmation instance goes on the back
            // stack, so back returns to this first step.
            presenter.value?.let {
                getHostActivity()?.showFragment(
                    fragment = createWithPinCode(it),
                    addToBackStack = true
                )
            }
        }
    }

    override fun onDismissAction() {
        getHostActivity()?.onBackPressed()
    }

    private fun pinTitle() =
        if (hasPin) getFragmentString(R.string.re_enrolment_input_force_title) else getFragmentString(R.string.re_enrolment_input_title)

    companion object {

        internal fun createEmpty() = BaseFragment.newFragment(PinCodeFormFragment::class.java)

        private fun createWithPinCode(pinCode: String) =
            BaseFragment.newFragment(
                PinCodeFormFragment::class.java,
                Bundle().withString("EXTRA_PIN_CODE", pinCode)
            )
    }
}
