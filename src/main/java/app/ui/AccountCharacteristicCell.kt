/*
 * Builds a list row that shows a value, with a label beside it only when the label has non-blank
 * text. Before binding, the value is turned into display text: text stays as it is, money and
 * dates go through their formatters, and anything else goes through toString.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class AccountCharacteristicCell(private val label: String? = null,
                                private val value: Any? = null) :
        ListItem3(R.layout.re_molecule_account_characteristic_cell) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            val outerHolder = findViewById<RelativeLayout>(R.id.holder)
            val labelView = findViewById<BadTextView>(R.id.text)
            val valueView = findViewById<BadTextView>(R.id.value)
            // A null or blank label switches the row to single-text mode. The value is written
            // into the label's view, and the value view is hidden below.
            val hasLabel = if (label != null) !StringUtils.isBlank(label) else false
            if (hasLabel) {
                BundleHelper.bindValue(valueView, displayText(value))
                BundleHelper.applyText(labelView, label)
            } else {
                BundleHelper.bindValue(labelView, displayText(value))
            }
            ShapeData.setVisible(valueView, hasLabel)
            SplitTextRow.arrangeWhenLaidOut(outerHolder, labelView, valueView)
        }
    }

    /** Amounts and dates shown in their usual formats, other values as their text. */
    private fun displayText(value: Any?): CharSequence? = when (value) {
        is CharSequence -> value
        is Money -> value.format(Money.SYMBOL_AMOUNT_FORMATTER)
        is DateValue -> value.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)
        else -> value?.toString()
    }
}
