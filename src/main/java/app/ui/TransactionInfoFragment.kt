/*
 * Fills the transaction info screen: a header at the top of the content, an expandable list of
 * transaction cells, an optional cancel link from ConfirmationFragment2 in the bottom area, and
 * validate and cancel buttons. fillView rebuilds all of these each time it runs.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class TransactionInfoFragment : SecurityFormFragment2() {

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.createView(inflater, container, savedInstanceState).also {
            // Runs after the parent has built the view, then returns that same view.
            bottomHolder?.setBackgroundResource(R.drawable.transparent)
        }
    }

    override fun fillView() {
        // Clearing first keeps repeated calls from stacking duplicate elements.
        removeAllElements()

        parentContentHolder?.let {
            val d = ThemeAttributeReader(context).getDrawableAttr(126)
            val t = getString(R.string.application_securityManagement_confirmation_transactionInfo)

            // Index 0 places the header above everything already in the content holder.
            ShapeData.addInflatedView(
                    it,
                    SecurityHeaderItem(d, t),
                    index = 0
            )
        }

        transaction?.let {
            val en = ExpandableTransactionView(R.layout.re_organism_security_transactions_info_content)
            en.addChildren(*ExpandableTransactionView.buildCells(transaction = it))
            addElement(en)
        }

        activity?.let {
            // The cancel link is added only when showInAppTransaction is exactly false.
            if (showInAppTransaction == false) {
                bottomHolder?.let { holder ->
                    val top = ConfirmationFragment2.create(activity = it,
                            uniqueId = uniqueId, transaction = transaction, backgroundColor = ContextCompat.getColor(context, R.color.webViewBackground))
                    ShapeData.addInflatedView(holder, top, 0)
                }
            }
        }

        addValidateCancelButtons(
                buttonValidText = getFragmentString(R.string.customer_online_secureManagement_validate_Button),
                buttonCancelText = getFragmentString(R.string.common_cancelButton)
        )
    }

}
