/*
 * Hosts a category statistics screen as two nested child fragments, a balance panel and a category
 * list, and shows or hides their containers from the period chosen in the activity's period
 * filter. createView finds the containers, registers a tab listener on the activity's TabLayout
 * and subscribes to period changes. loadContent adds each child fragment only when its slot is
 * still empty. A period picked in another activity comes back through onActivityResult, which
 * forwards it to the children and to the filter tabs. The companion builds the argument bundles
 * this fragment and its children read.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cm_prod.bad.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import io.reactivex.disposables.Disposable

class PfmCategoryStatsFragment: PfmFragment() {
    /**
     * Read once, on first use, from the arguments; null when the argument is missing or is not a
     * PeriodRange.
     */
    private val selectedPeriod by lazy {
        arguments?.getSerializable("EXTRA_SELECTED_PFM_PERIOD_CONTAINER") as? PeriodRange
    }
    private val balanceId by lazy { arguments?.getString("EXTRA_PFM_CATEGORY_BALANCE_ID") }
    private val contentLayoutId = R.layout.re_fragment_pfm_category_stats_parent
    private var periodFilterTabs: PeriodFilterView? = null
    private var tabLayout: TabLayout? = null
    private var tabListener: TabLayout.OnTabSelectedListener? = null

    private var balanceContainer: ViewGroup? = null
    private var listContainer2: ViewGroup? = null
    private var periodSubscription: Disposable? = null
    /**
     * Runs the base inflation first, so that view lookups find the children of the inflated
     * layout.
     */
    public override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // The period filter belongs to the host activity, so it is looked up there and not in this
        // fragment's view.
        periodFilterTabs = activity?.findViewById(R.id.period_filter_tabs_layout)
        balanceContainer = view.findViewById(R.id.balance)
        listContainer2 = view.findViewById<ViewGroup>(R.id.list)
        // Drops the listener from an earlier createView call before a new one is added, so
        // listeners don't pile up on the shared TabLayout.
        tabListener?.apply { tabLayout?.removeOnTabSelectedListener(this) }
        tabLayout = (activity as? TabbedActivity)?.getTabLayout()
        tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                bindPeriod()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        }.also { tabLayout?.addOnTabSelectedListener(it) }
        // Binds once right away, because adding a listener does not fire onTabSelected for the tab
        // that is already selected.
        bindPeriod()
        return view
    }

    /**
     * Checks each slot first, so a restored fragment or a second call never stacks a duplicate
     * child. categoryId and isCarbonEstimationEnabled are inherited members.
     */
    public override fun loadContent() {
        val categoryFragment = childFragmentManager.findFragmentById(R.id.list) as? PfmCategoryStatsFragment2
        val balanceFragment = childFragmentManager.findFragmentById(R.id.balance) as? CategoryStatsBalanceFragment
        // A stored preference that is missing or null counts as false.
        val carbonView = SecurePreferences.get("PFM_CARBON_VIEW_IS_SELECTED", TypeToken.get(Boolean::class.java), false) ?: false
        if(balanceFragment == null) {
            FragmentHelper.addNestedFragment(this, CategoryStatsBalanceFragment.newInstance(categoryId, balanceId, selectedPeriod, carbonView), R.id.balance)
        }
        if(categoryFragment == null) {
            FragmentHelper.addNestedFragment(this, PfmCategoryStatsFragment2.newInstance(categoryId, selectedPeriod,
                    isCarbonEstimationEnabled, carbonView), R.id.list)
        }
    }

    /**
     * Unhooks from the activity-owned TabLayout and stops the period subscription, so neither
     * keeps calling into this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabListener?.apply { tabLayout?.removeOnTabSelectedListener(this) }
        periodSubscription?.dispose()
    }
    /**
     * True when there is no TabLayout at all, or when isSelectedTab reports this fragment's
     * category type as the selected tab; otherwise period updates are ignored.
     */
    private fun isSetupNeeded() = tabLayout == null || isSelectedTab(this, pfmTypeFromId(categoryId))

    private fun bindPeriod() {
        if(isSetupNeeded()) {
            // Disposes any earlier subscription so each tab selection leaves only one subscriber.
            periodSubscription?.dispose()
            periodSubscription = periodFilterTabs?.periodObservable?.subscribe({ ch ->
                if(isSetupNeeded()) {
                    // The balance panel is shown for any period except CUSTOM, and also when the
                    // emitted value is null.
                    balanceContainer?.let { ViewUtils.setVisible(it, ch?.let { it.period != PeriodOption.CUSTOM } ?: run { true }) }
                    listContainer2?.let {
                        // The list stays visible for CUSTOM only once both dates are set. For
                        // example, CUSTOM with only a start date hides both containers, while
                        // CUSTOM with both dates hides only the balance.
                        ViewUtils.setVisible(it, ch?.let { it.period != PeriodOption.CUSTOM
                                || it.dateStart != null && it.dateEnd != null }?: run { true })
                    }
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful period-picker result is handled here; anything else goes to the base
        // class.
        if(resultCode == Activity.RESULT_OK && CategoryStatsActivity.Launcher.isPeriodResultCode(requestCode)) {
            val categoryFragment = childFragmentManager.findFragmentById(R.id.list) as? PfmCategoryStatsFragment2
            val balanceFragment = childFragmentManager.findFragmentById(R.id.balance) as? CategoryStatsBalanceFragment

            CategoryStatsActivity.Launcher.readPeriodResult(data).let { ch ->
                categoryFragment?.onPeriodChanged(ch)
                // For a CUSTOM range the dates go to the filter tabs and the balance fragment is
                // not told; its container is hidden for CUSTOM anyway.
                if(ch?.period == PeriodOption.CUSTOM) {
                    periodFilterTabs?.customDates =
                            ch?.dateStart to
                                    ch?.dateEnd
                } else {
                    balanceFragment?.onPeriodChanged(ch)
                }
                // Selects the matching tab last, after the children and the custom dates are
                // updated.
                periodFilterTabs?.selectPeriodTab(ch?.period)
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override val layoutResId: Int = R.layout.re_fragment_pfm_category_stats_parent

    companion object {
        fun createCategoryArgs(category: RootCategory?): Bundle {
            return Bundle().withExtra("EXTRA_PFM_CATEGORY_ID", category?.id)
                    .apply { withExtra("EXTRA_PFM_CATEGORY_BALANCE_ID", "root") }
        }

        /**
         * Any category whose root is not SPENDINGS gets INCOME as its balance id.
         */
        fun createStatsArgs(categoryId: String, period: PeriodRange?, carbonEstimationEnabled: Boolean): Bundle {
            val rootId = if (Category.extractRootId(categoryId) == RootCategory.SPENDINGS.id) RootCategory.SPENDINGS else RootCategory.INCOME
            return Bundle()
                    .withExtra("EXTRA_PFM_CATEGORY_ID", categoryId)
                    .withExtra("EXTRA_PFM_CATEGORY_BALANCE_ID", rootId.id)
                    .withExtra("EXTRA_SELECTED_PFM_PERIOD_CONTAINER", period)
                    .withExtra("EXTRA_PFM_IS_CARBON_ESTIMATION_ENABLED", carbonEstimationEnabled)
        }
    }

}
