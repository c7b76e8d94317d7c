package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cm_prod.bad.R

/**
 * Body of [OperationDetailActivity]: the operation's date and details and, for a PFM operation
 * ([CarbonTransaction]), its category. Tapping the category opens the category picker; the picked
 * category is saved at once.
 */
class OperationDetailFragment : DetailFragment() {

    private val operation: Operation? by lazy {
        activity?.intent?.getSerializableExtra("OPERATION_EXTRA") as? Operation
    }

    private val isCarbonEstimation: Boolean by lazy {
        activity?.intent?.getBooleanExtra("EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION", false) ?: false
    }

    /** The category the operation had before the picker changed it. */
    private var previousCategory: Category? = null

    private val snackbarBuilder: SnackbarBuilder by lazy { createSnackbar(view) { saveCategory() } }

    override fun fillView() {
        super.fillView()
        showOperation()
    }

    private fun showOperation() {
        removeAllElements()
        val operation = operation ?: return
        val section = CharacteristicHeader()
        section.addChildren(AccountCharacteristicCell(getString(R.string.date),
                operation.date.format(DateValue.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER)))
        OperationLabels.parseDetails(operation)?.let {
            section.addChildren(AccountCharacteristicCell(getString(R.string.label), it))
        }
        if (operation is CarbonTransaction) {
            section.addChildren(AccountCharacteristicCell(getString(R.string.pfm_category_select_category),
                    operation.category?.label).apply {
                clickListener = View.OnClickListener {
                    previousCategory = operation.category
                    CategoryPickerActivity.navigator.launch(this@OperationDetailFragment, operation)
                }
            })
        }
        addElement(section)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val operation = operation as? CarbonTransaction
        if (operation == null || !CategoryPickerActivity.navigator.isPickerRequest(requestCode) || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        operation.category = CategoryPickerActivity.navigator.getSelectedCategory(data)
        saveCategory()
        showOperation()
    }

    private fun saveCategory() {
        val operation = operation as? CarbonTransaction
        saveTransaction(previousCategory, operation?.category, operation, snackbarBuilder, isCarbonEstimation)
    }

    companion object {

        /** Error snackbar shown in [view]; its action runs [retry]. */
        fun createSnackbar(view: View?, retry: () -> Unit): SnackbarBuilder = SnackbarBuilder({ view }, retry)

        /**
         * Sends the category change of [transaction], from [oldCategory] to [newCategory]; a
         * failure shows the snackbar. Nothing is sent without a transaction.
         */
        fun saveTransaction(oldCategory: Category?, newCategory: Category?, transaction: CarbonTransaction?,
                            snackbarBuilder: SnackbarBuilder, isCarbonEstimation: Boolean) {
            transaction ?: return
            StreamCache.requestStream(
                    PfmRepository().updateTransactionCategory(oldCategory, newCategory, transaction, isCarbonEstimation),
                    ErrorRouter(snackbarBuilder))
        }

        /** Sends the checked state of [transaction]; a failure shows the snackbar. */
        fun removeTransaction(transaction: CarbonTransaction, snackbarBuilder: SnackbarBuilder) {
            StreamCache.requestStream(PfmRepository().checkTransaction(transaction), ErrorRouter(snackbarBuilder))
        }
    }

    /** Shows failures in the snackbar; a success needs nothing more. */
    private class ErrorRouter(snackbarBuilder: SnackbarBuilder) : BaseRouter(snackbarBuilder) {
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
        }
    }
}
