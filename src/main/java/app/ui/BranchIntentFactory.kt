/*
 * Hosts BranchDetailsFragment in a single-fragment activity whose title comes from a decoded
 * string resource. Its companion builds launch intents for it, with the fragment arguments made
 * either from raw codes or from a Branch object.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

class BranchIntentFactory : SingleFragmentActivity4(
    fragmentClass = BranchDetailsFragment::class.java,
    titleProvider = { EncodedStringLoader.getDecodedString(R.string.branch_intent_factory) }
) {

    companion object {
        /**
         * Any of the three codes may be null. They go unchanged to createArgsFromCodes, so that
         * call decides how missing codes are handled.
         */
        fun createIntent(
            context: Context,
            bankCode: String?,
            sortCode: String?,
            branchCode: String?
        ): Intent {
            return FragmentHostActivity.newIntent(
                context,
                BranchIntentFactory::class.java,
                null,
                BranchDetailsFragment.BranchDetailsArgs.createArgsFromCodes(bankCode, sortCode, branchCode))
        }

        fun createBranchIntent(context: Context, branch: Branch): Intent {
            return FragmentHostActivity.newIntent(
                context,
                BranchIntentFactory::class.java,
                null,
                BranchDetailsFragment.BranchDetailsArgs.createArgsFromBranch(branch))
        }

    }
}
