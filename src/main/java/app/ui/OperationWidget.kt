package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

/**
 * One operation of a home account widget: its label, its date and its amount. Only the first
 * rows of a widget keep their divider; a row is clickable only with a listener.
 */
class OperationWidget(
    private val operation: Operation,
    private val isFirst: Boolean,
    private val onItemClickListener: View.OnClickListener? = null
) : ListItem3(R.layout.re_molecule_account_operation) {

    init {
        isDividerVisible = isFirst
        isClickable = onItemClickListener != null
        clickListener = onItemClickListener
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        return super.onCreateView(inflater, parent).apply {
            findViewById<TextView>(R.id.title)?.setTextOrHide(OperationLabels.parseTitle(operation))
            findViewById<TextView>(R.id.subtitle)?.setTextOrHide(
                operation.date.format(DateValue.LITERAL_DAY_MONTH_DATE_FORMATTER))
            findViewById<BadTextView>(R.id.amount)?.setAmount(operation.amount, null)
        }
    }
}
