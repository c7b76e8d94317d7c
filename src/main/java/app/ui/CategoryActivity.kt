/*
 * Opens the PFM category screen. createIntent packs the category, optional date bounds and two
 * carbon flags into extras, and the activity hosts PfmCategoryFragment, which reads the category
 * and dates back under the same key strings.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cm_prod.bad.R

/**
 * The lambda hands the base class this activity's selected category.
 */
class CategoryActivity : BaseToolbarActivity(PfmCategoryFragment::class.java, { (it as CategoryActivity).selectedCategory }) {

    private val selectedCategory by lazy {
        // Read once on first use; a missing or non-Category extra yields null.
        intent?.extras?.getSerializable("EXTRA_SELECTED_PFM_CATEGORY") as? Category
    }

    // Root categories use the single-fragment layout; a null category or null flag falls back to
    // the parent layout.
    override val layoutId: Int? get() = if (selectedCategory?.isRootCategory == true) {
        R.layout.re_activity_layout_single_fragment
    } else {
        super.layoutId
    }

    companion object {
        private const val EXTRA_SELECTED_PFM_CATEGORY = "EXTRA_SELECTED_PFM_CATEGORY"
        private const val EXTRA_DATE_START = "EXTRA_DATE_START"
        private const val EXTRA_DATE_END = "EXTRA_DATE_END"
        private const val EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION = "EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION"
        private const val EXTRA_PFM_IS_CARBON_VIEW_SELECTED = "EXTRA_PFM_IS_CARBON_VIEW_SELECTED"

        fun createIntent(context: Context, category: Category, startDate: DateValue?, endDate: DateValue?, shouldDisplayCarbonEstimation: Boolean, isCarbonViewSelected: Boolean): Intent {
            val intent = Intent(context, CategoryActivity::class.java)
                    .putExtra(EXTRA_SELECTED_PFM_CATEGORY, category)
                    .putExtra(EXTRA_DATE_START, startDate)
                    .putExtra(EXTRA_DATE_END, endDate)
                    .putExtra(EXTRA_PFM_SHOULD_DISPLAY_CARBON_ESTIMATION, shouldDisplayCarbonEstimation)
                    .putExtra(EXTRA_PFM_IS_CARBON_VIEW_SELECTED, isCarbonViewSelected)
            return intent
        }
    }
}
