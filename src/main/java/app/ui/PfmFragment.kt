/*
 * Serves as the abstract base for screens keyed by a category id and a carbon-estimation flag,
 * both read from the fragment arguments. In onCreate it restores the menu flag, hooks a listener
 * on the host activity's tab layout, and either tracks the screen (its tab is selected) or loads
 * content at once (no tab layout). PfmLoadCallback receives a Pair of PfmState and
 * AnalysisSettings, stores the menu flag, refreshes the options menu and calls applyOptInState.
 * applyOptInState shows an opt-in child fragment or, once the status is enabled, calls the
 * subclass's loadContent. shouldShowPfmMenu and carbonEstimationEnabled are the state shared
 * between the callback, the lifecycle methods and subclasses.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import app.ui.AppConfiguration.PfmStatus

abstract class PfmFragment : BaseFragment() {

    /**
     * Read lazily on first access, so it must not be touched before arguments are set.
     */
    protected val categoryId : String? by lazy {
        arguments?.getString("EXTRA_PFM_CATEGORY_ID")
    }

    /**
     * Never null in practice, because pfmTypeFromId always returns a value.
     */
    private val pfmType: AccountTab? by lazy {
        pfmTypeFromId(categoryId)
    }

    protected val isCarbonEstimationEnabled: Boolean
        get() = carbonEstimationEnabled

    private var shouldShowPfmMenu = false

    private var carbonEstimationEnabled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        carbonEstimationEnabled =
            arguments?.getBoolean("EXTRA_PFM_IS_CARBON_ESTIMATION_ENABLED") ?: false

        // Defaults to false on first creation; the value saved by onSaveInstanceState is restored
        // after recreation.
        shouldShowPfmMenu = savedInstanceState?.getBoolean(EXTRA_SHOULD_SHOW_PFM_MENU) ?: false
        updateOptionsMenu(shouldShowPfmMenu)
        // Stays null when the activity is not a TabbedActivity, which sends onCreate down the
        // no-tab-layout branch below.
        tabLayout = (activity as? TabbedActivity)?.getTabLayout()

        tabSelectedListener = object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                // Checked on every tab change, so only the tab matching this fragment's type
                // reports a close and a new tracking.
                if (isSelectedTab(this@PfmFragment, pfmType)) {
                    ScreenTracker.onFragmentClosed(
                        this@PfmFragment,
                        PfmRepository().pfmStatusAndSettings(
                            pfmType?.name
                        )
                    )
                    sendAnalytics()
                }
            }

            override fun onTabUnselected(tab: Tab?) {}
            override fun onTabReselected(tab: Tab?) {
            }
        }
        tabLayout?.run {
            addOnTabSelectedListener(tabSelectedListener!!)
        }
        // If a tab layout exists but another tab is selected, nothing happens here; tracking waits
        // for the listener.
        if (isSelectedTab(this, pfmType)){
            sendAnalytics()
        } else if (tabLayout == null) {
            // Not hosted in a tab layout: the content is loaded right away
            updateOptionsMenu(false)
            loadContent()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Runs each time the fragment becomes visible, independently of the tab listener.
            pfmType?.sendAnalytics(R.string.pfm_category_stats_fragment2_send_analytics, R.string.carbon_subheader_cell_track_event_2)
        }
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With a null inflater an empty View is returned, so subclasses can't rely on finding
        // their layout's children.
        return inflater?.inflate(layoutResId, container, false) ?: View(context)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(EXTRA_SHOULD_SHOW_PFM_MENU, shouldShowPfmMenu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener stops the activity's tab layout from holding a reference to this
        // destroyed fragment.
        tabSelectedListener?.let {
            tabLayout?.removeOnTabSelectedListener(it)
        }
        ScreenTracker.onFragmentClosed(this, PfmRepository().pfmStatusAndSettings(pfmType?.name))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        DialogHelper2.setupMenu(context, menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        DialogHelper2.handleSettingsItem(context, item)
        return super.onOptionsItemSelected(item)
    }

    /**
     * Enables the menu option depending on [isActivated]
     */
    fun updateOptionsMenu(isActivated: Boolean?) {
        // Both null and false hide the menu.
        setHasOptionsMenu(isActivated == true)
        activity?.invalidateOptionsMenu()
    }

    abstract val layoutResId: Int

    abstract fun loadContent()

    /**
     * Initialized in declaration order during construction; pfmController needs the two properties
     * above, so they must stay before it.
     */
    private val timeSlotModule = TimeSlotModule(this, { sendAnalytics() })
    private val loadingFragmentSpec = LoadingFragmentSpec(this)
    private val pfmController = PfmLoadCallback(this, timeSlotModule, loadingFragmentSpec)

    private var tabLayout: TabLayout? = null
    private var tabSelectedListener: OnTabSelectedListener? = null

    private fun sendAnalytics() {
        ScreenTracker.trackFragment(this, PfmRepository().pfmStatusAndSettings(pfmType?.name), pfmController)
    }

    private fun applyOptInState(ho: PfmState?, ca: AnalysisSettings?) {
        val optInFragment = childFragmentManager.findFragmentById(R.id.optin)
        when {
            // This branch wins over the status check, so an enabled state with status PFM_HIDDEN
            // still shows the default opt-in. Adding is skipped when a fragment of the same class
            // is already in R.id.optin, which avoids stacking duplicates.
            ho != null && ho.isEnabled -> if (optInFragment?.javaClass != OptInDefaultFragment::class.java) {
                FragmentHelper.addNestedFragment(
                    this, OptInDefaultFragment.create(subtitle = ho.description),
                    R.id.optin,
                    animations = TransitionAnimations(
                        R.anim.search_bar_on,
                        R.anim.search_bar_off
                    )
                )
            }
            // A null ho yields a null status, which misses this list and falls to else, where
            // nothing is done.
            ho?.status in arrayOf(
                PfmStatus.PFM_HIDDEN,
                PfmStatus.PFM_DISABLED,
                PfmStatus.FIRST_CONNECTION
            ) -> {
                if (optInFragment?.javaClass != BudgetActivationFragment::class.java) {
                    pfmType?.let { type ->
                        FragmentHelper.addNestedFragment(
                            this, BudgetActivationFragment.create(context, type),
                            R.id.optin,
                            animations = TransitionAnimations(
                                R.anim.search_bar_on,
                                R.anim.search_bar_off
                            )
                        )
                    }
                }
            }
            else -> {
                // Any status other than PFM_ENABLED reaching this branch leaves the screen
                // unchanged.
                if (ho?.status == PfmStatus.PFM_ENABLED) {
                    childFragmentManager.findFragmentById(R.id.optin)?.let { FragmentHelper.removeFragment(it) }
                    if (ho?.isLocked == true) {
                        childFragmentManager.findFragmentById(R.id.list)?.let { FragmentHelper.removeFragment(it) }
                        childFragmentManager.findFragmentById(R.id.balance)?.let { FragmentHelper.removeFragment(it) }
                    }
                    // Updated before loadContent so the subclass sees the new value through
                    // isCarbonEstimationEnabled; a null ca gives false.
                    carbonEstimationEnabled = ca?.isCarbonEstimationActivated == true
                    loadContent()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_SHOULD_SHOW_PFM_MENU = "EXTRA_SHOULD_SHOW_PFM_MENU"

        /**
         * An id matching neither root category, for example one from a third category, gives
         * BALANCE.
         */
        fun pfmTypeFromId(categoryId: String?): AccountTab {
            return when {
                categoryId == RootCategory.INCOME.id -> {
                    AccountTab.INCOME
                }

                categoryId == RootCategory.SPENDINGS.id -> {
                    AccountTab.SPENDINGS
                }

                else -> {
                    AccountTab.BALANCE
                }
            }
        }

        /**
         * Whether the tab currently selected in the activity's tab layout is the one of [pfmType]
         */
        fun isSelectedTab(fragment: Fragment, pfmType: AccountTab?): Boolean {
            // Looks the tab layout up by view id rather than through TabbedActivity.
            val tabLayout = fragment.activity?.findViewById<TabLayout>(R.id.tablayout)
            // Without a tab layout, position 0 is used. If accountTabs() returns null, the result
            // is false, because pfmType from pfmTypeFromId is never null.
            return AccountTabsActivity.accountTabs?.get(
                tabLayout?.selectedTabPosition ?: 0
            ) == pfmType
        }

        /**
         * Being nested in PfmFragment lets it write the private shouldShowPfmMenu and call the
         * private applyOptInState.
         */
        private class PfmLoadCallback(
            private val pfmFragment: PfmFragment,
            timeSlotModule: TimeSlotModule,
            loadingFragmentSpec: LoadingFragmentSpec,
        ) :
            BaseRouter(timeSlotModule, loadingFragmentSpec) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                result.response.let {
                    // Any non-Pair response gives two nulls; a Pair whose elements have other
                    // types throws ClassCastException at the casts.
                    val (ho, ca) = when (it) {
                        is Pair<*, *> -> {
                            it.first as PfmState? to it.second as AnalysisSettings?
                        }
                        else -> {
                            null to null
                        }
                    }

                    // Uses isActivated, while applyOptInState branches on isEnabled and status;
                    // storing it makes onSaveInstanceState keep it across recreation.
                    val shouldShowPfmMenu: Boolean = ho?.isActivated == true
                    this.pfmFragment.shouldShowPfmMenu = shouldShowPfmMenu
                    this.pfmFragment.updateOptionsMenu(shouldShowPfmMenu)
                    this.pfmFragment.applyOptInState(ho, ca)
                }
            }
        }
    }
}
