/*
 * Shows a PIN form whose mode comes from the host activity's intent extras. For a PIN change it
 * adds a PinCodeItem and, once the fields are valid, opens the PIN change screen with the typed
 * value. Otherwise it builds a FormView from the session id and masked token, sends the entered
 * PIN through CredentialRepository, and opens the same screen on success. A RESULT_OK from that
 * screen with SecurityNavigator's request code leads to a PinRequestFragment built from the
 * returned bundle.
 */
package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.Intent
import app.ui.SecurePinActivity.SecurityNavigator
import com.cm_prod.bad.R

class PinCodeFormFragment2: FormFragment3() {

    /**
     * Evaluated once, on first use; if the activity or extra is absent it stays null, and null
     * never equals CHANGE_PIN_CODE, so the update path runs.
     */
    private val pinCodeAction by lazy { activity?.intent?.extras?.getSerializable("EXTRA_PIN_CODE_ACTION") as PinAction? }
    private val uniqueId by lazy { activity?.intent?.extras?.getString("EXTRA_UNIQUE_ID") }

    /**
     * Both are derived from uniqueId through SecurityFlowHelper and cached after first access.
     */
    private val sessionId by lazy { SecurityFlowHelper.sessionIdFor(uniqueId) }
    private val sessionToken by lazy { SecurityFlowHelper.sessionTokenFor(uniqueId) }

    private var pinCodeItem: PinCodeItem? = null

    private var pinForm: FormView? = null
    private var bottomHolder: ViewGroup? = null

    override val layoutId: Int get() = R.layout.re_fragment_security_form_layout

    override fun onPause() {
        super.onPause()
        // Clears whichever input exists, so the PIN is not left filled in when the user comes
        // back.
        pinCodeItem?.setValue(null)
        pinForm?.model?.setValue("")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK for the request code that SecurityNavigator itself uses is handled
        // here; everything else goes to the superclass.
        if (resultCode == Activity.RESULT_OK && SecurityNavigator.isResultCode(requestCode)) {
            val nextFragment = PinRequestFragment.newInstance(SecurityNavigator.getResultBundle(data))
            FragmentHelper.getHostActivity(this)?.let { BundleHelper.showFragment(it, nextFragment, null, false) }
            // The extras are cleared only after the result bundle has been passed to the next
            // fragment.
            data?.extras?.clear()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.createView(inflater, container, savedInstanceState).apply {
            // Kept for showPinForm, which inserts the form view at index 0, and for
            // removeAllElements, which empties it.
            bottomHolder = findViewById(R.id.bottom_holder)
        }
    }

    override fun fillView() {
        addElement(SecurityHeaderItem(
                ThemeAttributeReader(context).getDrawableAttr(126),
                getPinSubtitle(),
                getPinButtonText()))

        if (pinCodeAction == PinAction.CHANGE_PIN_CODE) {
            initPinState()
        } else {
            // Without a session token no form can be built, so an error dialog is shown instead; a
            // missing session id becomes an empty string.
            sessionToken?.let{showPinForm(sessionId.orEmpty(),it)} ?:FragmentHelper.showDialogSafely(this, DialogFactory2.showError(FragmentHelper.getFragmentString(this, R.string.error_message_failure), activity))
        }
        SecurityFlowHelper.showPinCodeProcessDialog(pinCodeAction)
    }



    private fun initPinState()
    {
        pinCodeItem = addElement(PinCodeItem())
        pinCodeItem?.setCallback(addValidateCancelButtons(buttonValidText = getPinTitle()).first)
    }

    private fun showPinForm(sessionId: String, token: String) {
        // The token is shown only in masked form, through ReactiveUtils.maskPrefix.
        val model = FormView(sessionId, ReactiveUtils.maskPrefix(token), FragmentHelper.getFragmentString(this, R.string.security_pin_form_hint))
        pinForm = model
        addValidateCancelButtons(getPinTitle()).first.let { model.setListener(it) }
        bottomHolder?.let {
            LayoutInflater.from(activity).let { inflater ->
                it.addView(model.createView(inflater, it), 0)
            }
        }
    }

    override fun onAllFieldsValid()
    {
        if(pinCodeAction == PinAction.CHANGE_PIN_CODE) {
            // Passes the PIN from the PinCodeItem to the change screen, together with the action
            // and the unique id.
            val extra = PinRequestFragment.createBundle(pinCodeItem?.value , pinCodeAction, uniqueId)
            SecurityNavigator.openPinChange(this, extra)
        } else
        {
            submitPinForm()
        }
    }

    private fun submitPinForm() {
        BundleHelper.safeLet(sessionToken, pinForm?.model?.value, uniqueId){sessionId, pin ,uniqueId->
            StreamCache.requestStream(
                    CredentialRepository().ide(sessionid =  sessionId,pincode =  pin, uniqueid = uniqueId, refresh = false),
                    object: BaseRouter(CallbackDialogSpec(this@PinCodeFormFragment2, {pinForm?.model?.setValue(null)}), LoadingFragmentSpec(this@PinCodeFormFragment2)){
                        // On success the form is removed from both the element list and the bottom
                        // holder, then the change screen opens with no PIN in its bundle.
                        override fun handleCommand(key: StreamKey, result: SuccessResult) {
                            removeAllElements()
                            SecurityNavigator.openPinChange(this@PinCodeFormFragment2, PinRequestFragment.createBundle(null, pinCodeAction, uniqueId))
                        }
                    }
            )
        }
    }

    /**
     * The FormView lives in bottomHolder, outside the elements the superclass manages, so it has
     * to be removed here as well.
     */
    override fun removeAllElements() {
        super.removeAllElements()
        bottomHolder?.removeAllViews()
    }

    override fun onInvalidFields(invalidItems: List<Validator>) {
        // Intentionally left empty
    }

    private fun getPinTitle() = FragmentHelper.getFragmentString(this, R.string.security_pin_title)

    /**
     * Both texts use the same CHANGE_PIN_CODE test as fillView to choose between the change and
     * update strings.
     */
    private fun getPinSubtitle() =
            FragmentHelper.getFragmentString(this, if (pinCodeAction == PinAction.CHANGE_PIN_CODE) R.string.security_pin_subtitle_change else R.string.security_pin_subtitle_update)

    private fun getPinButtonText() =
            FragmentHelper.getFragmentString(this, if (pinCodeAction == PinAction.CHANGE_PIN_CODE) R.string.security_pin_button_change else R.string.security_pin_button_update)

}
