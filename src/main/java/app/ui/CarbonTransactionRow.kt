/*
 * A transaction row that extends the selectable holder. It always hides the category, shows a
 * formatted date, and places the amount on the date's baseline. For CarbonTransaction operations,
 * the amount and a carbon-footprint label are spread across the amount view and the second_value
 * view. The showCarbon and amountFirst constructor flags decide which view gets which text and
 * colour. Other operations keep the amount binding done by the superclass. The amount colour is
 * fixed and does not depend on the amount.
 */
package app.ui

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

open class CarbonTransactionRow constructor(
    context: Context,
    layoutRes: Int,
    clickable: Boolean = false,
    hasItemHolderCheck: Boolean = false,
    private val showCarbon: Boolean = false,
    private val amountFirst: Boolean = false
) : SelectableItemHolder(context, layoutRes, clickable, hasItemHolderCheck) {

    /**
     * This is looked up once at construction and reused on every bind.
     */
    private val dateView = findViewById<TextView>(R.id.date)

    /**
     * The baseline rule is added only when the view sits in a RelativeLayout. Otherwise the view
     * is returned with its params untouched.
     */
    override fun createAmountView(item: Operation): BadTextView {
        val amountView = findViewById<BadTextView>(R.id.amount)
        val lp = amountView.getLayoutParams()
        val rlLp = if (lp is RelativeLayout.LayoutParams) lp else null
        if (rlLp != null) {
            rlLp.addRule(RelativeLayout.ALIGN_BASELINE, R.id.date)
        }
        return amountView
    }

    /**
     * The base binding runs first. After that, the category and date visibility here override
     * whatever it set.
     */
    override fun bindData(item: Any?, pagingItem: PagingItem) {
        super.bindData(item, pagingItem)

        ShapeData.setVisible(categoryView, false)
        ShapeData.setVisible(dateView, true)

        // A current-year date with the legacy flag off drops the year. Any other date also gets a
        // short year.
        dateView.text =
            operation.date
                .format(if (BundleHelper.isCurrentYear(operation.date) && !FeatureFlags.isLegacyDateFormat)
                    DateValue.NUMERICAL_SEPARATED_DAY_MONTH_DATE_FORMATTER
                else
                    DateValue.NUMERICAL_SEPARATED_DAY_MONTH_SHORT_YEAR_DATE_FORMATTER)

        val currentOperation = operation
        // The carbon-specific text below applies only to CarbonTransaction. Other operation types
        // stop after the date.
        if (currentOperation is CarbonTransaction) {
            val carbonOp = currentOperation
            val carbonFootprint = carbonOp.carbonFootprint
            val carbonView = findViewById<BadTextView>(R.id.second_value)

            // The amountFirst flag swaps the contents. When false, the amount view shows money and
            // second_value shows carbon. When true, it is the reverse. Money always uses the first
            // colour and carbon the _2 colour.
            if (showCarbon) {
                if (!amountFirst) {
                    getAmountView()?.also {
                        ShapeData.setTextOrHide(
                            it,
                            operation.amount?.let { amount ->
                                BundleHelper.formatAmount(amount, Money.SYMBOL_AMOUNT_FORMATTER)
                            }
                        )
                        it.setTextColor(ContextCompat.getColor(it.getContext(), R.color.carbon_subheader_cell_set_text_color))
                    }

                    ShapeData.setVisible(carbonView, true)
                    // A footprint of exactly 0.0 uses a fixed string. Any other value is put into
                    // a template with two decimals in the default locale, so 3.456 becomes 3.46 or
                    // 3,46.
                    val text = if (carbonFootprint == 0.0)
                        EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row)
                    else
                        Localizer.template(EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row_2))
                            .bind("value", String.format("%.2f", carbonFootprint))
                            .build().toString()

                    carbonView.text = text
                    carbonView.setTextColor(ContextCompat.getColor(carbonView.getContext(), R.color.carbon_subheader_cell_set_text_color_2))
                } else {
                    // In this branch second_value is written only when the view was found. A
                    // missing amount hides it through setTextOrHide.
                    if (carbonView != null) {
                        ShapeData.setTextOrHide(
                            carbonView,
                            operation.amount?.let { amount ->
                                BundleHelper.formatAmount(amount, Money.SYMBOL_AMOUNT_FORMATTER)
                            }
                        )
                        carbonView.setTextColor(
                            ContextCompat.getColor(
                                carbonView.getContext(),
                                R.color.carbon_subheader_cell_set_text_color
                            )
                        )
                    }
                    getAmountView()?.also {
                        val text = if (carbonFootprint == 0.0)
                            EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row)
                        else
                            Localizer.template(EncodedStringLoader.getDecodedString(R.string.carbon_transaction_row_2))
                                .bind("value", String.format("%.2f", carbonFootprint))
                                .build().toString()

                        ShapeData.setTextOrHide(it, text)
                        it.setTextColor(ContextCompat.getColor(it.getContext(), R.color.carbon_subheader_cell_set_text_color_2))
                    }
                }
            } else {
                // With showCarbon off, only the formatted amount is written. The second_value view
                // is left unchanged, and a null amount leaves the text null.
                getAmountView()?.also {
                    it.text =
                        operation.amount?.let { amount ->
                            BundleHelper.formatAmount(amount, Money.SYMBOL_AMOUNT_FORMATTER)
                        }
                }
            }
        }
    }

    /**
     * This ignores the amount's value and sign and always returns one colour.
     */
    override fun resolveAmountColor(amount: Money): Int =
        ContextCompat.getColor(getContext(), R.color.carbon_transaction_row)
}
