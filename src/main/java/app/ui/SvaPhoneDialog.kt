/*
 * Shows a phone dialog for the PhoneInfo kept in the arguments. In onCreateView the dialog
 * registers itself as owner, inflates the layout for the phone's type into sva_holder, and only
 * then fills in the number and the cost label, so views from that inflated layout can be found.
 * The positive action dials the number, and the negative one dismisses.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R
import com.ei.views.EiTextView

class SvaPhoneDialog : ValidateDialog(), DialogListener {

    private val phoneInfo: PhoneInfo? by lazy {
        // The safe cast gives null when the argument is missing or not a PhoneInfo. In that case
        // no type layout is inflated and populateViews sets nothing.
        arguments?.getSerializable("EXTRA_SVA_PHONE_NUMBER") as? PhoneInfo
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)
        // The dialog passes itself as the DialogListener, so its onPositive and onNegative handle
        // the buttons.
        setOwner(this)

        BundleHelper.safeLet(phoneInfo, parentView?.findViewById<ViewGroup>(R.id.sva_holder)) { phone, holder ->
            layoutInflater.inflate(getLayoutFor(phone.phoneType), holder, true)
        }

        populateViews(parentView)

        return parentView
    }

    /**
     * The match is exhaustive over the three PhoneType values, with one layout for each
     * service-and-call cost combination.
     */
    private fun getLayoutFor(phoneType: PhoneInfo.PhoneType) = when (phoneType) {
        PhoneInfo.PhoneType.Free_Service_Free_Call -> R.layout.lisa_sva_free_service_free_call_layout
        PhoneInfo.PhoneType.Free_Service_Paid_Call -> R.layout.lisa_sva_free_service_paid_call_layout
        PhoneInfo.PhoneType.Paid_Service_Paid_Call -> R.layout.lisa_sva_paid_service_paid_call_layout
    }

    private fun populateViews(view: View?) {
        phoneInfo?.let { phone ->
            view?.findViewById<EiTextView>(R.id.telephone_number)?.text = phone.phoneNumber

            // When CallCostPresenter gives no label for this type and these costs, the text is
            // cleared to an empty string.
            view?.findViewById<EiTextView>(R.id.cost_label)?.text = CallCostPresenter.getServiceLabel(
                phone.phoneType,
                phone.costPerMinute,
                phone.costPerCall
            ) ?: ""
        }
    }

    companion object Factory {

        /**
         * The PhoneInfo, which may be null, is stored under the key that phoneInfo reads. The
         * button texts and title come from getDecodedString.
         */
        fun create(message: PhoneInfo?): ValidateDialog {
            val dialog = SvaPhoneDialog()
            dialog.title = getDecodedString(R.string.lisa_sva_emergency_number_dialog_title)
            dialog.validateText = getDecodedString(R.string.lisa_sva_emergency_number_dialog_positive)
            dialog.cancelText = getDecodedString(R.string.lisa_sva_emergency_number_dialog_negative)
            dialog.layoutId = R.layout.re_dialog_ircc_sva_phone

            dialog.arguments = Bundle()
            dialog.arguments?.putSerializable("EXTRA_SVA_PHONE_NUMBER", message)

            return dialog
        }
    }

    override fun handleEvent(dialog: BaseDialog) {

    }

    /**
     * Dialing needs a PhoneInfo, a number and an attached context, and it is silently skipped if
     * any of them is missing. This method does not dismiss the dialog.
     */
    override fun onPositive(dialog: BaseDialog) {
        phoneInfo?.phoneNumber?.let { number ->
            context?.let { IntentHelper.dialPhone(it, number) }
        }
    }

    override fun onNegative(dialog: BaseDialog) {
        dismiss()
    }
}
