/*
 * Handles the response to the PFM activation request for BudgetActivationFragment. A PfmState that
 * is locked but not selected first opens LoadingActivity with the budget string.
 */
package app.ui

import com.cm_prod.bad.R

class BudgetActivationHandler(
    private val fragment: BudgetActivationFragment,
    dialogSpec: CallbackDialogSpec,
    loadingSpec: LoadingFragmentSpec,
) : BaseRouter(dialogSpec, loadingSpec) {

    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        (result.response as? PfmState)?.let {
            if (it.isLocked && !it.isSelected) {
                fragment.startActivity(
                    LoadingActivity.createIntent(
                        fragment.context,
                        StringResources.getString(R.string.pfm_budget)
                    )
                )
            }
        }

        // The fragment is removed after every success, including responses that are not a
        // PfmState.
        FragmentHelper.removeFragment(fragment)
    }
}
