/*
 * Shows a category picker list in two modes, chosen by whether a selected category was passed in.
 * In onCreate it requests the categories stream. The router's handleCommand stores the response
 * and hands it to buildItems, which turns it into subheader and category rows. With no selected
 * category (createMode), it lists depth-1 categories grouped under their root; with one, it lists
 * that category's depth-2 children. A click in createMode pushes a new instance with the clicked
 * row as the selected category; in the other mode it returns the category to
 * CategoryPickerActivity and finishes.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R

class CategoryListFragment : RecyclerFragment2() {
    companion object {
        /**
         * Nests putSerializable calls to fill one Bundle with all three values. A non-null
         * selectedCategory makes the new instance leave createMode.
         */
        private fun newFragment(
            currentTransaction: CarbonTransaction?,
            currentCategory: Category?,
            selectedCategory: Category?
        ): CategoryListFragment {
            return newInstance(
                CategoryListFragment::class.java, putSerializable(
                    putSerializable(
                        putSerializable(Bundle(), "ORIGIN_PFM_OPERATION_EXTRA", currentTransaction),
                        "ORIGIN_PFM_CATEGORY_EXTRA",
                        currentCategory
                    ), "SELECTED_PFM_CATEGORY_EXTRA", selectedCategory
                )
            )
        }
    }

    /**
     * Reads the fragment arguments first and falls back to the host activity's intent under the
     * same key, so the first screen can take the transaction straight from the activity.
     */
    private val operation: CarbonTransaction? by lazy {
        (arguments?.getSerializable("ORIGIN_PFM_OPERATION_EXTRA") ?: activity?.intent?.getSerializableExtra(
            "ORIGIN_PFM_OPERATION_EXTRA"
        )) as CarbonTransaction?
    }

    /**
     * The transaction's own category takes precedence over the category argument; this is the
     * currently assigned category used to mark rows.
     */
    private val category: Category? by lazy {
        operation?.category
            ?: arguments?.getSerializable("ORIGIN_PFM_CATEGORY_EXTRA") as Category?
    }

    private val selectedCategory: Category? by lazy {
        arguments?.getSerializable("SELECTED_PFM_CATEGORY_EXTRA") as Category?
    }

    private val createMode: Boolean by lazy { selectedCategory == null }

    private val loader by lazy {
        // The time-slot module is given loadCategories as its callback, so it can request the same
        // stream again.
        val timeSlotModule = TimeSlotModule(this, { loadCategories() })
        val pageAction = PageFragmentAction(this, R.layout.re_fragment_pfm_category_list_shimmer)
        object : BaseRouter(timeSlotModule, pageAction) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                // The response must be a non-null ArrayListHolder, otherwise this line throws; the
                // element cast to Category is unchecked.
                categoryItems = (result.response!! as ArrayListHolder).objects as ArrayList<Category>?
                buildItems(categoryItems)
            }
        }
    }

    private var categoryItems: ArrayList<Category>? = null

    private val displayMode: BaseRecyclerFragment.AnimationPolicy = BaseRecyclerFragment.AnimationPolicy.ALWAYS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading starts before the view exists; rows arrive later through the loader's
        // handleCommand.
        loadCategories()
    }

    private fun loadCategories() {
        val categoriesStream = PfmRepository().categoriesStream()
        StreamCache.requestStream(categoriesStream, loader)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val createdView = super.createView(inflater, container, savedInstanceState)
        // The selected category is preferred, so a children screen uses its parent's gradient.
        val category = this.selectedCategory ?: this.category
        (this.activity!! as CategoryPickerActivity).setBackgroundGradient(category)
        // In createMode the title depends on whether an origin category exists; otherwise the
        // selected category is shown as the parent.
        if (this.createMode) (this.activity!! as CategoryPickerActivity).updateState(
            true,
            if (this.category == null) R.string.pfm_category_all else R.string.pfm_category_select_category
        ) else (this.activity!! as CategoryPickerActivity).updateState(
            false,
            parentCategory = this.selectedCategory
        )
        // The analytics type comes from the origin category's root id in both modes.
        val type = PfmFragment.pfmTypeFromId(this.category?.categoryRootId)
        val trackingName = if (this.createMode) R.string.a_pfm_choose_category else R.string.a_pfm_edit_category
        val category_card_title = if (this.createMode) R.string.a_card_pfm_choose_category else R.string.a_card_pfm_edit_category
        type.sendAnalytics(trackingName, category_card_title)
        return createdView
    }

    override val defaultPolicy: BaseRecyclerFragment.AnimationPolicy
        get() = this.displayMode

    private fun buildItems(categories: ArrayList<Category>?) {
        val arrayList = ArrayList<PagingItem>()
        categories?.let {
            // Categories flagged isCategoryToCategorize are dropped, and the rest are grouped by
            // rootCategory.
            it.filter { !it.isCategoryToCategorize }.groupBy { it.rootCategory }.forEach {
                var groupCategories = ArrayList<Category>()
                if (this.createMode) {
                    val showGroup: Boolean
                    // OUT_OF_BUDGET is always shown, and every group is shown when there is no
                    // operation. Otherwise only INCOME is shown for a positive amount and only
                    // SPENDINGS for a negative one. For example, an amount of -20 shows SPENDINGS
                    // and OUT_OF_BUDGET but hides INCOME.
                    if (it.key != RootCategory.OUT_OF_BUDGET && operation != null) {
                        if (operation?.amount?.isPositive() == true && it.key == RootCategory.INCOME) {
                            showGroup = true
                        } else {
                            showGroup = operation?.amount?.isNegative() == true && it.key == RootCategory.SPENDINGS
                        }
                    } else {
                        showGroup = true
                    }
                    if (showGroup) {
                        // -1500 is the subheader view type that createItemView matches.
                        arrayList.add(PagingItem(-1500, Pair(it.key.title, null), false))
                        groupCategories = ArrayList(it.value.filter { it.depth == 1 })
                    }
                } else {
                    // This mode adds no subheader and keeps only depth-2 children of the selected
                    // category, whatever group they are in.
                    groupCategories = ArrayList(it.value.filter { it.depth == 2 && it.parentId == selectedCategory?.id })
                }
                // In createMode a depth-1 row is marked when it is the parent of the assigned
                // category; otherwise a depth-2 row is marked when it is that category.
                groupCategories.forEach {
                    // -5502 marks the row of the currently assigned category
                    arrayList.add(
                        PagingItem(
                            if (createMode && it.depth == 1 && category?.parentId == it.id) -5502 else if (!createMode && it.depth == 2 && category?.id == it.id) -5502 else -5501,
                            it,
                            true
                        )
                    )
                }
                // Runs once per group with the growing list, so the last call holds every row.
                replaceItems(arrayList)
            }
        }
    }

    override fun createItemView(viewType: Int): ListItemView {
        // The row's view type is passed on so the cell can tell -5502 from -5501.
        return if (viewType == -1500) SubheaderRow2(context) else CategoryCellView(
            context,
            viewType,
            this.createMode
        )
    }

    override fun onItemClick(item: Any?, holder: ItemViewHolder, pagingItem: PagingItem) {
        // The click's item is cast to Category; the drill-down goes onto the back stack.
        if (this.createMode) {
            val parent = FragmentHelper.getHostActivity(this)
            parent?.let {
                it.showFragment(
                    newFragment(operation, category, item!! as Category),
                    addToBackStack = true
                )
            }
            return
        }
        // Outside createMode, a click returns the category and closes the picker.
        CategoryPickerActivity.setResultCategory(activity, item!! as Category)
        this.activity?.finish()
    }

    override fun hasDivider(): Boolean {
        return true
    }
}
