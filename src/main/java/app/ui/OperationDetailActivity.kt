/*
 * Shows the detail of one operation taken from the intent, under a collapsing toolbar. onCreate
 * binds the icon, title, details and amount, then makes the toolbar show the title only when fully
 * collapsed. updateAmount decides whether the amount and second_value views hold money or a carbon
 * estimate, based on the operation's type and two boolean extras. It can be called again with a
 * new estimation that replaces the transaction's own footprint. createIntent writes the extras
 * under the keys the lazy properties read.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ui.ShapeData.Companion.setTextOrHide
import app.ui.ShapeData.Companion.setVisible
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * The category comes only from a CarbonTransaction. The title falls back to "" when there is no
 * operation.
 */
class OperationDetailActivity : BaseToolbarActivity(
    OperationDetailFragment::class.java,
    { activity: SingleFragmentActivity -> (activity as? OperationDetailActivity)?.operation?.let { (it as? CarbonTransaction)?.category } },
    { activity: SingleFragmentActivity -> (activity as? OperationDetailActivity)?.operation?.let { OperationLabels.parseTitle(it) } ?: "" },
    R.layout.re_activity_layout_pfm_operation_detail
) {

    // Read once, on first access. If the extra is missing or is not an Operation, this is null and
    // both bindOperation and updateAmount do nothing.
    private val operation: Operation? by lazy {
        intent.getSerializableExtra("OPERATION_EXTRA") as? Operation
    }

    // Defaults to false when the extra is absent, which keeps the plain amount display.
    private val carbonEstimation: Boolean by lazy {
        intent.getBooleanExtra("EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION", false)
    }

    private val isCarbonViewSelected: Boolean by lazy {
        intent.getBooleanExtra("EXTRA_PFM_IS_CARBON_VIEW_SELECTED", false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindOperation()
        val collapsingToolbar =
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
        val appBarLayout =
            findViewById<AppBarLayout?>(R.id.app_bar_layout)
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, verticalOffset: Int ->
            collapsingToolbar?.apply {
                // The offset runs from 0 down to minus totalScrollRange, so a zero sum means fully
                // collapsed. For example, a range of 300 and an offset of -300 gives 0.
                if (verticalOffset + appBarLayout.totalScrollRange == 0) {
                    title = operation?.let { OperationLabels.parseTitle(it) }
                } else {
                    // At any other position the title is a single space, so the operation title
                    // shows only at full collapse.
                    title = " "
                }
            }

        })
    }

    /** The payments icon for a debit, the euro icon for a credit; none without an amount. */
    private fun setAmountIcon(view: ImageView, amount: Money?) = view.setImageResOrHide(when {
        amount == null || amount.isNull() -> null
        else -> SpidRouteHelper.createDefaultConfig().getDrawableIdForLocalImage(this, if (amount.isNegative()) "ic_payments" else "ic_euro")
    })

    private fun bindOperation() {
        val operation = this.operation
        if (operation != null) {
            // Carbon transactions show their category icon. Other operations get the debit/credit
            // icon from their amount.
            if (operation is CarbonTransaction) {
                (findViewById<View>(androidx.loader.R.id.icon) as ImageView).setCategoryIcon(
                    operation.category
                )
            } else {
                setAmountIcon(
                    findViewById<View>(androidx.loader.R.id.icon) as ImageView,
                    operation.amount
                )
            }
            (findViewById<View>(androidx.loader.R.id.title) as TextView).text =
                OperationLabels.parseTitle(
                    operation
                )
            val textView = findViewById<View>(androidx.loader.R.id.text) as TextView
            setTextOrHide(textView, OperationLabels.parseDetails(operation))
            // Called without an estimation, so the transaction's own carbonFootprint is used.
            updateAmount()
        }
    }

    fun updateAmount(formattedEstimation: Double? = null) {
        val operation = this.operation
        if (operation != null) {
            val amount = findViewById<View>(R.id.amount) as BadTextView
            val secondValue = findViewById<View>(R.id.second_value) as BadTextView
            // Carbon display needs both a CarbonTransaction and the display flag. Otherwise only
            // the amount view is bound.
            if (operation is CarbonTransaction && carbonEstimation) {
                // A passed estimation wins. updateAmount(1.5) shows 1.50 whatever carbonFootprint
                // holds.
                val estimation = formattedEstimation ?: operation.carbonFootprint
                // This flag only swaps which view gets the estimate. When selected, amount shows
                // the estimate and second_value the money. Otherwise amount shows the money and
                // second_value the estimate.
                if(isCarbonViewSelected) {
                    // An exact 0.0 uses its dedicated string. Any other value is formatted to two
                    // decimals in the default locale, so 3.456 becomes 3.46.
                    setTextOrHide(
                    amount, if (estimation == 0.0) StringResources.getString(R.string.re_carbon_estimation_0) else StringTemplate.of(
                            StringResources.getString(R.string.re_carbon_form))
                        .set("value", String.format("%.2f", estimation)).build().toString())
                    secondValue.setAmount(operation.amount, null)
                    // second_value is made visible explicitly here. In the other branch,
                    // setTextOrHide handles its visibility.
                    setVisible(secondValue, true)
                } else {
                    amount.setAmount(operation.amount, null)
                setTextOrHide(
                    secondValue, if (estimation == 0.0) StringResources.getString(R.string.re_carbon_estimation_0) else StringTemplate.of(
                            StringResources.getString(R.string.re_carbon_form))
                        .set("value", String.format("%.2f", estimation)).build().toString())
                }
            }else{
                // The amount view must implement AmountListener, or this cast throws.
                val layoutAmount = findViewById<View>(R.id.amount)
                (layoutAmount as AmountListener).setAmount(operation.amount, null)
            }
        }
    }

    companion object {

        fun createIntent(
            context: Context,
            operation: Operation,
            account: Account? = null,
            shouldDisplayCarbonEstimation: Boolean = false,
            isCarbonViewSelected: Boolean = false
        ): Intent {
            // ACCOUNT_EXTRA is written even when account is null. This activity does not read it
            // itself.
            val bundle1 = putSerializable(Bundle(), "OPERATION_EXTRA", operation)
            val bundle2 = putSerializable(bundle1, "ACCOUNT_EXTRA", account)
            val bundle3 = putBoolean(bundle2, "EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION", shouldDisplayCarbonEstimation)
            val bundle4 = putBoolean(bundle3, "EXTRA_PFM_IS_CARBON_VIEW_SELECTED", isCarbonViewSelected)
            // The same bundle is passed in both bundle slots.
            return SingleFragmentActivity.createIntent(context, OperationDetailActivity::class.java, bundle4, bundle4)
        }
    }

}
