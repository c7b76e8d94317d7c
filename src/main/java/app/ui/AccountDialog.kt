/*
 * Builds a bottom sheet of quick actions for the account passed in the arguments. It shows a
 * check-all row when the account, BundleHelper.supportsCheckAll and FeatureFlags.isCheckAllEnabled
 * all allow it, and a help row every time. A tap logs the interaction, writes the chosen
 * QuickAction as an RESULT_OK result on an AccountActivity2 host, then dismisses. Dismissal
 * finishes that host, so the result is set before the activity closes.
 */
package app.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class AccountDialog : BottomSheetFragment<DimensionAware>() {

    /**
     * Read on first use. It is null when there are no arguments or nothing is stored under
     * "EXTRA_ACCOUNT", and then the check-all row is left out.
     */
    val account: Account? by lazy {
        arguments?.getSerializable("EXTRA_ACCOUNT") as Account?
    }

    /**
     * Assigned anew on every createContentView call. Reading it before the first call throws.
     */
    lateinit var builder: BottomSheetHeaderItem

    override fun createContentView(): View {
        builder =
            BottomSheetHeaderItem(getString(R.string.my_account), this, true)
        // The check-all row is added before the help row, so when present it always comes first.
        account?.let {
            if (BundleHelper.supportsCheckAll(it) && FeatureFlags.isCheckAllEnabled())
                builder.addChildren(
                    StatefulBottomSheetItem(
                        getString(QuickAction.CHECK_ALL.quickBottomSheetLabelResource),
                        drawable = ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_check),
                        listener = AccountClickListener(QuickAction.CHECK_ALL),
                        showChevron = true
                    )
                )
        }
        builder.addChildren(
            StatefulBottomSheetItem(
                getString(QuickAction.HELP.quickBottomSheetLabelResource),
                drawable = ContextCompat.getDrawable(requireContext(), R.drawable.re_ic_emergency_assistance),
                listener = AccountClickListener(QuickAction.HELP),
                showChevron = true
            )
        )

        return builder.createView(LayoutInflater.from(context), null)
    }

    companion object Factory {

        /**
         * Stores the account, which may be null, under the same key that the lazy account property
         * reads.
         */
        fun newInstance(account: Account?): AccountDialog {
            val dialog = AccountDialog()
            dialog.arguments = Bundle().apply {
                putSerializable("EXTRA_ACCOUNT", account)
            }
            return dialog
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only an AccountActivity2 host is finished. Any other host stays open after the sheet
        // closes.
        FragmentHelper.getHostActivity(this).let {
            if (it is AccountActivity2) {
                it.finish()
            }
        }
    }

    /**
     * Sends six localized strings to AnalyticsTracker.trackInteraction, with the tapped row's
     * label filling the message and the account name filling the name formatter.
     */
    private fun showConfirmation(value: String) {
        AnalyticsTracker.trackInteraction(
            getString(R.string.accounts_title),
            getString(R.string.accounts_subtitle),
            getString(R.string.account_are_you_sure_message, value),
            getString(R.string.account_name_formatter, account?.name),
            getString(R.string.account_confirm_action),
            getString(R.string.account_cancel_action)
        )
    }

    inner class AccountClickListener(val item: QuickAction) : View.OnClickListener {
        private val owner = this@AccountDialog

        override fun onClick(v: View?) {
            showConfirmation(getString(item.quickBottomSheetLabelResource))

            // Any host other than AccountActivity2 becomes null through the safe cast. The account
            // is passed only as the second argument and is not read inside the block.
            BundleHelper.safeLet(FragmentHelper.getHostActivity(owner) as? AccountActivity2, owner.account) { activity, _ ->
                val data = Intent()
                data.putExtra("action", item)
                activity.setResult(Activity.RESULT_OK, data)
            }
            // Runs after setResult, so the finish in onDismiss sees the result already set.
            dismiss()
        }
    }
}
