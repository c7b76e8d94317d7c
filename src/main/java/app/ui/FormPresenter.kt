/*
 * Routes the mail request's success for AccountTransferFormFragment: it shows a long toast with
 * the sent message and finishes the hosting activity. When the fragment has no activity, nothing
 * happens.
 */
package app.ui

import android.widget.Toast
import com.cm_prod.bad.R

class FormPresenter internal constructor(
        private val fragment: AccountTransferFormFragment,
        callbackSpec: CallbackDialogSpec,
        strategy: ChildFragmentStrategy
) : BaseRouter(callbackSpec, strategy) {

    override fun handleCommand(streamKey: StreamKey, successResult: SuccessResult) {
        val activity = fragment.getActivity()
        if (activity != null) {
            val message = FragmentHelper.getFragmentString(fragment, R.string.rib_iban_mail_sent)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
            fragment.getActivity()?.finish()
        }
    }
}
