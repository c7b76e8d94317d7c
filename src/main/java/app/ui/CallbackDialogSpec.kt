/*
 * Shows an error MessageDialog built from the ErrorResult's errorMessage(). The secondary
 * constructors bind it to either a fragment or an activity, each with an optional callback.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class CallbackDialogSpec(
        fragment: Fragment?,
        activity: FragmentActivity?,
        callback: ((ErrorResult) -> Unit)?
): DialogFragmentAction(fragment, activity, callback) {

    constructor(fragment: Fragment, callback: ((ErrorResult) -> Unit)? = null): this(fragment, null, callback)

    constructor(activity: FragmentActivity, callback: ((ErrorResult) -> Unit)? = null): this(null, activity, callback)

    override fun createDialog(error: ErrorResult): MessageDialog = DialogFactory2.showError(error.errorMessage())

}
