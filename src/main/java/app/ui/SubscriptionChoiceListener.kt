/*
 * Handles the answers to the enrolment dialog for SubscriptionChoiceFragment. A positive answer
 * opens the proxy enrolment URL through the fragment's context, and a negative answer or any other
 * event only dismisses the dialog.
 */
package app.ui

import app.ui.IntentHelper.openUrl
import com.cm_prod.bad.R

class SubscriptionChoiceListener(private val fragment: SubscriptionChoiceFragment) : DialogListener {

    override fun onPositive(baseDialog: BaseDialog) {
        openUrl(fragment.context, fragment.getFragmentString(R.string.proxy_url) + fragment.getFragmentString(R.string.enrollment_path))
    }

    override fun onNegative(baseDialog: BaseDialog) {
        handleEvent(baseDialog)
    }

    override fun handleEvent(baseDialog: BaseDialog) {
        baseDialog.dismiss()
    }
}
