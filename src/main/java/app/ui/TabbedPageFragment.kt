/*
 * Shows the tabs described by pageData in a ViewPager. The adapter asks createTabFragment for each
 * page, which returns a fragment for an injected view, a cached response, a retry screen, or a
 * placeholder while fetchTab loads the tab. tabStates records loading and failure per tab, and
 * tabFragments caches loaded responses. When a fetch finishes, showTabInAdapter marks the page
 * removed so the adapter builds it again from the new state. Page changes send analytics and,
 * unless the tab layout config is enabled, start loading tabs that have not loaded yet.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.cm_prod.bad.R
import com.google.android.material.appbar.AppBarLayout

open class TabbedPageFragment : BaseFragment(), SpidResponseHost, ThemeHost {

    /**
     * A tab with no entry is neither loading nor failed, so createTabFragment starts a load for
     * it.
     */
    private val tabStates = HashMap<TabSelection, TabLoadState>()
    /**
     * Loaded responses keyed by tab. An entry makes createTabFragment build from the cache instead
     * of loading.
     */
    private val tabFragments = HashMap<TabSelection, SpidResponse>()

    var viewPager: ViewPager? = null
        private set

    var adapter: TabPagerAdapter? = null

    val pageData: SpidTabs?
        get() = SpidResponseHost.SpidResponseHelper.getTabsOf(this)

    override fun getTheme2(): ThemeId?
        = ThemeHost.MapBoundsHelper.getThemeOf(this)

    override fun getResponse2(): SpidResponse?
        = SpidResponseHost.SpidResponseHelper.getResponse(this)

    override fun getLabel(): String
        = SpidResponseHost.SpidResponseHelper.describeHost(this)

    override fun getView3(): SpidView?
        = SpidResponseHost.SpidResponseHelper.getViewOf(this)

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        val theme = this.theme2
        if (theme != null) {
            val themeInflater = theme.cloneInflater(baseInflater)
            if (themeInflater != null) {
                return themeInflater
            }
        }
        return baseInflater
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        // Null pageData or a null layout falls back to spid_null_view.
        val tabs = pageData
        val layoutId = if (tabs == null) {
            R.layout.spid_null_view
        } else {
            tabs.layout?.let { ViewHelper2.getDrawableResId(it) }
                ?: R.layout.spid_null_view
        }

        val view = inflater?.inflate(layoutId, container, false) ?: View(context)

        // If the layout has no R.id.viewpager, the adapter below is still built but never
        // attached.
        viewPager = view.findViewById(R.id.viewpager) as ViewPager?

        adapter = TabPagerAdapter(childFragmentManager, object : TabPagerAdapter.PageProvider {

            // Page count follows tabViews and is 0 when the page data or its list is missing.
            override fun getPageCount(): Int = pageData?.tabViews?.size ?: 0

            override fun createFragment(page: Int): Fragment? {
                val tab = getTabAt(page)
                return createTabFragment(tab, page)
            }

            // The title is the value of the first output positioned at the title id, or null if
            // there is none.
            override fun getTitle(page: Int): String? {
                val tab = getTabAt(page)
                return tab?.tabItem?.outputs?.find {
                    it.isAtPosition(androidx.loader.R.id.title)
                }?.value
            }
        })

        viewPager?.adapter = adapter
        viewPager?.let { viewPager ->
            val selectedIndex = pageData?.tabViews?.indexOfFirst { it.selected } ?: 0
            viewPager.currentItem = selectedIndex.coerceAtLeast(0)
        }

        viewPager?.let {
            // Sends analytics for the initially shown page, since selecting it fires no page
            // change.
            callPageAnalytics(it.currentItem)
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                callPageAnalytics(position)

                // With this flag on, loadTabIfVisible fetches every requested tab at once, so no
                // lazy load is needed on selection.
                if (ComponentRegistry.tabLayoutConfig.enabled) {
                    return
                }
                val tabs = pageData
                val tab = tabs?.tabViews?.get(position)
                if (tab != null) {
                    // Clearing the state lets createTabFragment start a fetch now that this page
                    // is current. Its returned fragment is discarded; only the load is wanted.
                    if (tabFragments[tab] == null) {
                        // This fragment was not yet loaded
                        tabStates.remove(tab)
                        createTabFragment(tab, position)
                    }
                }
            }
        })

        val headerView = pageData?.sectionHeaderView
        if (headerView != null) {
            // The header is added only when the view produces a fragment.
            headerView.asNewFragmentInstance(theme2)?.let { header ->
                FragmentHelper.addNestedFragment(this, header, R.id.spid_technical_tabs_header_fragment_holder)
            }
        }

        setHasOptionsMenu(true)

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        SpidViewHelper.populateOptionsMenu(menu, this, view3)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a tab layout in the view, tab mode and pager binding are skipped.
        val tabLayout = view.findViewById(R.id.tablayout) as TabLayoutHost?
        if (tabLayout != null) {
            tabLayout.setTabMode(ComponentRegistry.tabLayoutConfig.tabModeProvider(context, pageData))
            tabLayout.setupWithViewPager(viewPager)

            (activity?.findViewById<View>(R.id.app_bar_layout) as AppBarLayout?)?.setOutlineProvider(null)
        }
    }

    override fun onResume() {
        super.onResume()
        view?.let {
            // The embedded layout gets the pager only when it is a WrappingViewPager; otherwise it
            // receives null.
            val tabLayout = it.findViewById(R.id.embeddedTabLayout) as TabIndicatorLayout?
            tabLayout?.setupWithViewPager(viewPager as? WrappingViewPager)
        }
    }

    /**
     * Throws for an out-of-range position when tabViews is present, and returns null when the page
     * data is missing.
     */
    protected fun getTabAt(position: Int): TabSelection? {
        return pageData?.tabViews?.get(position)
    }

    /**
     * The order of checks sets priority: an injected view beats the cache, the cache beats an
     * error, and an error beats loading.
     */
    open fun createTabFragment(tab: TabSelection?, position: Int): Fragment? {
        if (tab == null) {
            return null
        }

        // Was this tab injected with a view?
        if (tab.source?.view != null) {
            return SpidResponse(tab.source?.view).asNewFragmentInstance(theme2)
        }

        // return the saved fragment if there is one
        if (tabFragments[tab] != null) {
            // Validation and its warnings run each time a cached response is turned into a
            // fragment, not just once.
            return tabFragments[tab]?.apply {
                if (SpidValidator.enabled) {
                    DebugNotifications.showWarnings(analysis ?: SpidValidator.validate(this))
                }

                if (SpidValidator.severity != SpidValidator.Severity.NONE) {
                    DebugNotifications.validateContent(this, this@TabbedPageFragment)
                }
            }?.asNewFragmentInstance(theme2)
        }

        // If the load of this tab previously generated an error, show a retry screen
        if (tabStates[tab] == TabLoadState.ERROR) {
            // The retry action marks the tab LOADING again and fetches it if it is visible.
            return TabsFragment.create {
                loadTabIfVisible(tab, position)
            }
        }

        // Is this tab already loading?
        if (tabStates[tab] == TabLoadState.LOADING) {
            // Shows a placeholder without issuing a second request.
            return newFragment(PlaceholderTabsFragment::class.java)
        }

        // Request content for this tab and show loading status
        loadTabIfVisible(tab, position)
        return newFragment(PlaceholderTabsFragment::class.java)
    }

    /**
     * Mark this tab as [TabLoadState.LOADING]. If it is the one displayed,
     * trigger an actual load
     */
    private fun loadTabIfVisible(tab: TabSelection, position: Int) {
        // The state change and the decision to fetch happen together under the fragment's monitor.
        synchronized(this) {
            tabStates[tab] = TabLoadState.LOADING

            if (ComponentRegistry.tabLayoutConfig.enabled || viewPager?.currentItem == position) {
                fetchTab(tab)
            }
        }
    }

    private fun showTabInAdapter(tab: TabSelection) {
        pageData?.tabViews?.indexOf(tab)?.let { position ->
            adapter?.markPageRemoved(position)
        }
    }

    /**
     * For each cached tab that has a link and whose content reports hasRefreshOnDisplay, clears
     * its state and marks its page for rebuilding.
     */
    fun evictRefreshableTabs() {
        tabFragments.iterator().apply {
            forEach {
                it.key.source?.link?.run {
                    it.value.content?.apply {
                        if (hasRefreshOnDisplay()) {
                            remove()
                            tabStates.remove(it.key)
                            showTabInAdapter(it.key)
                        }
                    }
                }
            }
        }
    }

    private fun fetchTab(tab: TabSelection) {
        // Sets streamType on the tab's own link object. A null link fetches nothing and leaves the
        // tab LOADING.
        val link = tab.source?.link.apply { this?.streamType = LoadType.TAB }
        link?.run {
            StreamCache.requestStream(SpidLinkResolver().createSpidFlow(this, this@TabbedPageFragment, response2), object : ResultCallback2 {
                override fun onResult(streamKey: StreamKey, result: ApiResult) {
                    when (result) {
                        is SuccessResult -> {
                            (result.response as? SpidResponse)?.apply {
                                // Analytics are sent only if the finished tab is still the current
                                // page, because at selection time callPageAnalytics only logged a
                                // warning.
                                tabFragments[tab] = this

                                pageData?.tabViews?.indexOf(tab).takeIf { it != null }?.apply {
                                    viewPager?.currentItem.takeIf { it == this }?.apply {
                                        callPageAnalytics(this)
                                    }
                                }
                            }
                        }
                        is ErrorResult -> tabStates[tab] = TabLoadState.ERROR
                        is EmptyResult -> tabStates[tab] = TabLoadState.LOADING
                        else -> {}
                    }
                    // Every result, including unmatched types, marks the page for rebuilding so
                    // createTabFragment sees the new cache or state.
                    showTabInAdapter(tab)
                }
            })
        }
    }

    /**
     * An injected view sends tab analytics, a loaded response sends its view's analytics, and
     * otherwise only a warning is logged.
     */
    private fun callPageAnalytics(position: Int) {
        var currentTab = getTabAt(position)
        var tabContent = if (currentTab != null && currentTab.source != null) {
            currentTab.source?.view
        } else {
            null
        }

        if (tabContent != null) {
            // Injected spid
            sendTabAnalytics(currentTab)
        } else if (tabFragments[currentTab] != null) {
            // Loaded spid
            tabFragments[currentTab]?.apply {
                view?.analytics?.run {
                    ComponentRegistry.callbacks.listCallback?.invoke(this)
                }
            }
        } else {
            // Can be because the tab has not been loaded yet at this point
            AppLogger.warn("callPageAnalytics: $position is ignored because the page is still loading.")
        }
    }

    /**
     * Link analytics are sent before view analytics, each only when present and when listCallback
     * is set.
     */
    private fun sendTabAnalytics(currentTab: TabSelection?) {
        currentTab?.source?.link?.analytics?.run {
            ComponentRegistry.callbacks.listCallback?.invoke(this)
        }
        currentTab?.source?.view?.analytics?.run {
            ComponentRegistry.callbacks.listCallback?.invoke(this)
        }
    }

    enum class TabLoadState {
        LOADING,
        ERROR
    }
}
