package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import kotlin.math.min

/**
 * Bottom navigation bar built from the menu entries of the session.
 *
 * Entries are shown as tabs; when there are more entries than tabs,
 * a "Plus" tab gives access to the remaining ones.
 */
class BadBottomNavigation : BottomNavigation {

    /**
     * Each of the three constructors repeats the same setup after its super call: titles always
     * shown, inactive and active title sizes, and the default background. A change to the bar's
     * look has to be made in all three. The second argument of each getDimensionAttr call is the
     * dimension resource named as the default for that size.
     */
    constructor(context: Context) : super(context) {
        setTitleState(BottomNavigation.TitleState.ALWAYS_SHOW)
        setTitleTextSize(
            ThemeAttributeReader(getContext()).getDimensionAttr(
                31,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_text_size)
            ),
            ThemeAttributeReader(getContext()).getDimensionAttr(
                32,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_active_text_size)
            )
        )
        setDefaultBackgroundResource(R.drawable.bottom_navigation_background)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTitleState(BottomNavigation.TitleState.ALWAYS_SHOW)
        setTitleTextSize(
            ThemeAttributeReader(getContext()).getDimensionAttr(
                31,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_text_size)
            ),
            ThemeAttributeReader(getContext()).getDimensionAttr(
                32,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_active_text_size)
            )
        )
        setDefaultBackgroundResource(R.drawable.bottom_navigation_background)
    }

    /**
     * Same setup as the one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setTitleState(BottomNavigation.TitleState.ALWAYS_SHOW)
        setTitleTextSize(
            ThemeAttributeReader(getContext()).getDimensionAttr(
                31,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_text_size)
            ),
            ThemeAttributeReader(getContext()).getDimensionAttr(
                32,
                getContext().resources.getDimension(R.dimen.default_bottom_navigation_text_view_active_text_size)
            )
        )
        setDefaultBackgroundResource(R.drawable.bottom_navigation_background)
    }

    /**
     * Builds one item per entry of TabStore.tabBarEntries2() and routes taps to onTabSelected. It
     * then restores the selection. TabStore must already be filled by setTabs, or the emptiness
     * check below disconnects the session.
     */
    fun attachActivity(activity: Activity) {
        // When there are no tab bar entries the session is disconnected. The loop below still runs
        // over the empty list, so no item is added.
        if (ReactiveUtils.isCollectionEmpty(TabStore.tabBarEntries2())) {
            SessionLogger.logDisconnect("BadBottomNavigation attachActivity  tabBarEntries().isNullOrEmpty()")
            SessionManager.disconnect()
        }

        for (tabEntry in TabStore.tabBarEntries2()) {
            addItem(
                BottomNavigationItem(
                    tabEntry.title,
                    SpidRouteHelper.createDefaultConfig().getDrawableIdForLocalImage(
                        activity,
                        tabEntry.image?.substring(8),
                        null
                    )
                )
            )
        }

        setOnTabSelectedListener { position, reselected -> onTabSelected(activity, position, reselected) }
        // Before the first measure pass measuredWidth is 0, so a pending change waits for the
        // first layout. The listener removes itself, so restoreSelection runs only once from it.
        if (!hasMeasuredWidth() && hasPendingTabChange()) {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    removeOnLayoutChangeListener(this)
                    restoreSelection()
                }
            })
        } else {
            restoreSelection()
        }
    }

    /**
     * With a pending change, the bar first jumps to the pending index, then sets pending back to
     * selectedIndex, then moves to selectedIndex. After one call hasPendingTabChange() is false,
     * so a second call only sets selectedIndex. Both moves are made with false as the second
     * argument.
     */
    fun restoreSelection() {
        if (hasPendingTabChange()) {
            setCurrentItem(TabStore.getPendingIndex(), false)
            TabStore.setPendingIndex(TabStore.selectedIndex)
        }
        setCurrentItem(TabStore.selectedIndex, false)
    }

    private fun hasPendingTabChange() = TabStore.getPendingIndex() != TabStore.selectedIndex

    private fun hasMeasuredWidth() = measuredWidth != 0

    /**
     * Process-wide tab state that outlives any single activity. Mutating tabEntries in place (add,
     * clear, set) bypasses its setter and leaves visibleTabs stale until the list is reassigned.
     */
    object TabStore {

        // position of selected tab
        var selectedIndex = 0
            private set

        // position of pending tab change
        private var pendingIndex = 0

        // activity class of selected tab
        var activityClass: Class<out SingleContentActivity> = SingleContentActivity::class.java

        /**
         * Reassigning recomputes visibleTabs as the ENTRY-type items in list order. FEATURE items
         * and other types never reach the bar or the overflow.
         */
        var tabEntries: MutableList<MenuItem2> = ArrayList()
            set(value) {
                field = value
                visibleTabs = value.filter { it.type == MenuItemType.ENTRY }
            }
        private var visibleTabs: List<MenuItem2> = ArrayList()

        /**
         * In redirect mode the bar shows exactly the entries placed at "tabBar". Otherwise it
         * shows a prefix of the visible entries: with 7 visible and maxTabs() 5, it shows indices
         * 0 to 4. subList returns a view backed by visibleTabs.
         */
        fun tabBarEntries2() = when {
            pendingRedirect -> visibleTabs.filter { it.displayPosition() == "tabBar" }
            else -> visibleTabs.subList(0, min(maxTabs(), visibleTabs.size))
        }

        /**
         * Overflow is the complement of tabBarEntries2(). After that, an entry is dropped only if
         * its URL maps to a known LinkScheme whose feature is unavailable. Entries with no link or
         * an unknown scheme are kept.
         */
        private fun overflowEntries() = when {
            pendingRedirect -> visibleTabs.filter { it.displayPosition() != "tabBar" }
            visibleTabs.size > maxTabs() -> visibleTabs.subList(maxTabs(), visibleTabs.size)
            else -> emptyList()
        }.filter {
            if (LinkScheme.findSchemeForUrl(it.link?.url) != null) LinkScheme.findSchemeForUrl(it.link?.url)?.isFeatureAvailable == true else true
        }

        /**
         * With the default null, this returns the overflow entries whose displayPosition() is
         * null.
         */
        fun entriesForPosition(position: String? = null) = overflowEntries().filter { it.displayPosition() == position }

        /**
         * A NATIVE link in the bar, such as the Plus tab, selects SingleContentActivity. Otherwise
         * the activity class comes from the same index of getActivityClasses(). If the position is
         * out of range for both, for example -1 from findTabIndex, nothing changes.
         */
        fun selectTab(position: Int) {
            if (tabBarEntries2().isNotEmpty() && position >= 0 && position < tabBarEntries2().size) {
                val link = tabBarEntries2()[position].link
                if (link?.type == Link.LinkType.NATIVE) {
                    selectedIndex = position
                    activityClass = SingleContentActivity::class.java
                    return
                }
            }

            if (SpidLoadingActivity.IntentFactory.getActivityClasses().isNotEmpty() && position >= 0 &&
                position < SpidLoadingActivity.IntentFactory.getActivityClasses().size
            ) {
                selectedIndex = position
                @Suppress("UNCHECKED_CAST")
                activityClass = SpidLoadingActivity.IntentFactory.getActivityClasses()[selectedIndex] as Class<out SingleContentActivity>
            }
        }

        fun selectFromActivity(activity: Activity?) {
            selectTab(findTabIndex(activity))
        }

        fun setPendingIndex(index: Int) {
            pendingIndex = index
        }

        fun getPendingIndex() = pendingIndex

        /**
         * Clearing tabEntries through the setter also empties visibleTabs. selectedIndex and
         * pendingIndex keep their values.
         */
        fun resetSelection() {
            tabEntries = ArrayList()
            lastIntent = null
            activityClass = SingleContentActivity::class.java
        }
    }

    companion object helper {
        @JvmStatic
        var pendingRedirect = false

        @JvmStatic
        var lastIntent: Intent? = null

        /**
         * Copies the entries into the existing list, then sorts them. ENTRY items go first; within
         * each group the order is "tabBar", then other or null, then "navigationBar", then
         * "bottom". The sort is stable, so equal keys keep the caller's order.
         */
        fun setTabs(entries: List<MenuItem2>) {
            TabStore.tabEntries.clear()
            TabStore.tabEntries.addAll(entries)
            TabStore.tabEntries = TabStore.tabEntries.sortedWith(
                compareBy<MenuItem2>(
                    { it.type.getID() },
                    { it.displayPosition().getID2() })
            ).toMutableList()

            // extraTabs counts items of every type placed at "tabBar", while entryCount counts
            // ENTRY items only.
            val extraTabs = TabStore.tabEntries.filter { it.displayPosition() == "tabBar" }
            val entryCount = TabStore.tabEntries.filter { it.type == MenuItemType.ENTRY }.size
            pendingRedirect = !ReactiveUtils.isCollectionEmpty(extraTabs)
            when {
                // The Plus tab goes right after the tabBar-placed items and carries position
                // "tabBar", so it appears in the bar itself. For example, 3 tabBar items among 6
                // entries put Plus at index 3, giving a 4-tab bar.
                pendingRedirect && entryCount > extraTabs.size -> {
                    TabStore.tabEntries.add(
                        index = extraTabs.size,
                        element = createPlusTab(hashMapOf<String, Any?>("position" to "tabBar"))
                    )
                }
                // With 7 entries, Plus lands at index 4, so the five-tab prefix is four entries
                // plus Plus and the other three go to overflow.
                !pendingRedirect && entryCount > 5 -> TabStore.tabEntries.add(4, createPlusTab())
            }
            // At this point visibleTabs still reflects the sorted list without Plus, because the
            // adds above bypassed the setter. In redirect mode, maxTabs() therefore counts only
            // those items.
            setIntentFlags(TabStore.tabEntries)
            if (shouldShowTabs()) {
                promotePaylibEntry()
            }
            // The menu item is appended after the intent flags were set, so it never gets
            // FLAG_ACTIVITY_REORDER_TO_FRONT here.
            if (FeatureFlags.isSpidMenuEnabled() &&
                (FeatureFlags.isSpidMenuAlwaysShown() || (FeatureFlags.isProdRqtEnvironment() && FeatureFlags.isSpidMenuShownInProdRqt()))
            ) {
                TabStore.tabEntries.add(SpidMenuActivity.createSpidMenuItem())
            }
            // Taken from the sorted list, after Plus and promotion have been applied.
            lastIntent = TabStore.tabEntries.firstOrNull()?.intent
            // re-assign to refresh the visible tabs
            TabStore.tabEntries = TabStore.tabEntries
            saveSessionFeatures()
            // The app stack is chosen from the first entry as passed in by the caller, not from
            // the sorted list. Empty input switches nothing.
            entries.firstOrNull()?.run {
                updateAppStack(ViewHelper2.getIntentClassName(intent))
            }
        }

        /**
         * Returns an empty string when no entry has the featureId or the key is absent. Otherwise
         * it returns the value's toString().
         */
        fun getConfigValue(featureId: String, key: String): String =
            TabStore.tabEntries.firstOrNull { it.featureId == featureId }?.config?.get(key)?.toString() ?: ""

        /**
         * Reassignment refreshes visibleTabs after the recursive filtering.
         */
        fun refreshTabs() {
            TabStore.tabEntries = filterMenus(TabStore.tabEntries) as? MutableList<MenuItem2> ?: arrayListOf()
        }

        private fun createPlusTab(config: HashMap<String, Any?>? = null): MenuItem2 {
            EIApplication.getAppContext()
            return MenuItem2(
                title = "Plus",
                image = "local://${EIApplication.getInstance().resources.getResourceEntryName(R.drawable.more_selector)}",
                link = Link(LinkScheme.MORE.scheme, Link.LinkType.NATIVE),
                config = config
            )
        }

        /**
         * ENTRY items need a link or non-empty submenus, and must pass their filters. Their
         * submenus are filtered recursively and written back into the item. An entry whose
         * children are all removed is still kept, because the check runs before the children are
         * filtered. Non-ENTRY items are always kept.
         */
        private fun filterMenus(menus: List<MenuItem2>): List<MenuItem2> {
            val result = mutableListOf<MenuItem2>()
            for (menu in menus) {
                if (menu.type == MenuItemType.ENTRY) {
                    if (!(menu.link == null && ReactiveUtils.isCollectionEmpty(menu.menus)) && passesFilters(menu)) {
                        if (!ReactiveUtils.isCollectionEmpty(menu.menus)) {
                            menu.menus = filterMenus(menu.menus ?: ArrayList())
                        }
                        result.add(menu)
                    }
                } else {
                    result.add(menu)
                }
            }
            return result
        }

        private fun MenuItemType?.getID() = if (this == MenuItemType.ENTRY) -1 else 0

        private fun String?.getID2() = when (this) {
            "tabBar" -> -1
            "navigationBar" -> 1
            "bottom" -> 2
            else -> 0
        }

        /**
         * Non-String values in "applyFilters" are skipped, and once one filter fails the rest are
         * not evaluated. PfmFeature.valueOf throws IllegalArgumentException for a name that is not
         * a constant.
         */
        private fun passesFilters(menu: MenuItem2): Boolean {
            // default to true
            var result = true
            val filters = menu.config?.get("applyFilters") as? List<*>
            if (filters != null) {
                for (filter in filters.filterIsInstance<String>()) {
                    if (result) {
                        result = when (PfmFeature.valueOf(filter)) {
                            PfmFeature.PFM -> ScreenRouter().canProcessFeature(FeatureTask.PFM_IS_AVAILABLE)
                        }
                    }
                }
            }
            return result
        }

        /**
         * Only for "PFM_FEATURE_ID": tabs whose URL equals the ACCOUNT, ACTIVITY or HOME scheme
         * exactly get their intents invalidated.
         */
        private fun invalidateFeatureIntents(feature: MenuItem2) {
            if (feature.featureId == "PFM_FEATURE_ID") {
                val browserTabLinks = listOf(
                    LinkScheme.ACCOUNT.scheme,
                    LinkScheme.ACTIVITY.scheme,
                    LinkScheme.HOME.scheme
                )
                for (tab in TabStore.tabEntries) {
                    if (browserTabLinks.contains(tab.link?.url)) {
                        tab.invalidateIntent()
                    }
                }
            }
        }

        /**
         * Scans every stored item, including features and entries not shown in the bar.
         */
        fun hasFeature(featureId: String) = TabStore.tabEntries.any {
            it.featureId == featureId
        }

        /**
         * Reads the encrypted featureId list stored under the user's id. A null userId, or no
         * stored value, yields false.
         */
        fun wasInLastSession(featureId: String?, userId: String?): Boolean {
            return if (userId == null) {
                false
            } else {
                @Suppress("UNCHECKED_CAST")
                val lastIds = ((SecurePreferences.getStorage().readEncryptedValue(
                    "LAST_SESSION_FEATURE_IDS",
                    userId,
                    TypeToken.get(ArrayList::class.java)
                ) as Serializable?) ?: ArrayList<String>()) as ArrayList<String>
                lastIds.any { it == featureId }
            }
        }

        fun findFeature(featureId: String) = TabStore.tabEntries.firstOrNull {
            it.featureId == featureId
        }

        // The names the app's features use for the lookups above.
        fun isFlagEnabled(featureId: String) = hasFeature(featureId)
        fun isEnabled(featureId: String) = hasFeature(featureId)
        fun isFeatureEnabled(featureId: String) = hasFeature(featureId)
        fun canHandle(featureId: String) = hasFeature(featureId)
        fun getMenuItem(featureId: String) = findFeature(featureId)
        fun lookup(featureId: String) = findFeature(featureId)
        fun addMenuItem(feature: MenuItem2) = addFeature(feature)
        fun getTabIndex(activity: Activity?) = findTabIndex(activity)

        /**
         * Yields an empty string when the feature, link, parameters or key is missing, or when the
         * value is not a String.
         */
        fun getFeatureParameter(featureId: String, key: String): String {
            return findFeature(featureId)?.link?.parameters?.get(key) as? String ?: ""
        }

        /**
         * A null URL yields an empty string even when withRootUrl is true. For example, url "/x"
         * with a root of "R" gives "R/x".
         */
        fun getFeatureUrl(featureId: String, withRootUrl: Boolean = true): String {
            val url = findFeature(featureId)?.link?.url
            return (if (withRootUrl && url != null) SessionManager2.getRootUrl() + url else url) ?: ""
        }

        /**
         * Only FEATURE items are stored. They never enter visibleTabs, so the in-place add does
         * not need the setter. The stored ids are saved again after the add.
         */
        fun addFeature(feature: MenuItem2) {
            synchronized(this) {
                if (feature.type == MenuItemType.FEATURE) {
                    TabStore.tabEntries.add(feature)
                    saveSessionFeatures()
                    invalidateFeatureIntents(feature)
                }
            }
        }

        /**
         * A consentDuration value that is not numeric makes toInt() throw NumberFormatException.
         */
        private fun saveSessionFeatures() {
            PreferencesHelper.putValue(
                "LAST_SESSION_FEATURE_IDS",
                TabStore.tabEntries.map { it.featureId }
            )
            DclicAnalytics.hasClicStream = hasFeature("DCLIC_ANALYTICS")
            if (FeatureFlags.isConsentDurationEnabled()) {
                (TabStore.tabEntries.firstOrNull {
                    it.featureId == "CONSENT_DURATION"
                }?.link?.parameters?.get("consentDuration") as? String)?.run {
                    ConsentPreferences2().setConsentDuration(toInt())
                }
            }
        }

        /**
         * Matches on the intent's component class name against localClassName, then on
         * matchesActivity. Returns -1 when no bar entry matches.
         */
        fun findTabIndex(activity: Activity?): Int {
            return TabStore.tabBarEntries2().indexOfFirst {
                it.intent?.component?.className == activity?.localClassName && matchesActivity(activity, it)
            }
        }

        /**
         * A null class name matches no activity class and so selects the default stack.
         */
        private fun updateAppStack(intentClassName: String?) {
            // When a tab with activity organized in a separate stack, named with activity classname, is processed then new appStack should be initialized
            if (SpidLoadingActivity.IntentFactory.getActivityClasses().any { it.name == intentClassName }) {
                NavigationStackManager.switchStack(intentClassName ?: "DEFAULT_APP_STACK")
            } else {
                NavigationStackManager.switchStack("DEFAULT_APP_STACK")
            }
        }

        /**
         * Only web-view fragment activities are compared further, on three keys of their fragment
         * bundles. When safeLet gives null, for example because one bundle is missing, the entry
         * counts as a match.
         */
        private fun matchesActivity(activity: Activity?, entry: MenuItem2?): Boolean {
            val fragmentClass = (activity as? SingleFragmentActivity)?.fragmentClass ?: Any::class.java
            if (WebViewFragment::class.java.isAssignableFrom(fragmentClass)) {
                val bundleA = entry?.intent?.extras?.get("SingleFragmentActivity.FRAGMENT_BUNDLE") as? Bundle
                val bundleB = activity?.intent?.extras?.get("SingleFragmentActivity.FRAGMENT_BUNDLE") as? Bundle
                return bundleA.safeLet(bundleB) { first: Bundle, second: Bundle ->
                    arrayOf("EXTRA_URL", "EXTRA_REDIRECT_LINK_ID", "EXTRA_REDIRECT_URL").all { key ->
                        first.get(key) == second.get(key)
                    }
                } ?: true
            } else {
                return true
            }
        }

        /**
         * Convert menu item in intent
         *
         * @param menu : menu item
         * @return : tab intent
         */
        fun buildIntent(menu: MenuItem2): Intent? {
            // Adds the base parameters to the link in place whenever the URL contains the
            // configured string. Entries shown in the bar get an index-based intent; any other
            // entry (index -1) goes through LoadingActivity.
            val url = menu.link?.url
            // add browser link parameters when the url contains the configured resource string
            if (menu.link != null && url != null && url.contains(EncodedStringLoader.getDecodedString(R.string.bad_bottom_navigation_contains))) {
                if (menu.link.parameters == null) {
                    menu.link.parameters = HashMap()
                }
                menu.link.parameters?.putAll(LinkScheme.baseParameters())
            }
            return menu.link?.let { link ->
                when (val index = TabStore.tabBarEntries2().indexOf(menu)) {
                    -1 -> LoadingActivity.createIntentWithLinks(
                        EncodedStringLoader.getInstance(),
                        link,
                        menu.title
                    )
                    else -> SpidLoadingActivity.IntentFactory.newIntent(
                        EncodedStringLoader.getInstance(),
                        link,
                        index,
                        menu.title
                    )
                }
            }
        }

        /**
         * Single-tab mode wins over redirect mode. Redirect mode calls tabBarEntries2(), whose
         * redirect branch does not call maxTabs() back.
         */
        private fun maxTabs(): Int = when {
            FeatureFlags.isSingleTabMode() -> 1
            pendingRedirect -> TabStore.tabBarEntries2().size
            else -> 5
        }

        fun shouldShowTabs() = (isPaylibEnabled() || isPaylibVadEnabled()) && FeatureFlags.isDebugBuild()

        private fun isPaylibEnabled() = hasFeature("PAYLIB") && NfcSupportChecker.isNfcAvailable()

        private fun isPaylibVadEnabled(): Boolean {
            hasFeature("PAYLIB_VAD")
            return false
        }

        /**
         * Replaces the first entry linking to LinkScheme.LYFPAY with an ENTRY copy of the PAYLIB
         * or PAYLIB_VAD feature, in the same slot. If either is missing, nothing changes.
         */
        private fun promotePaylibEntry() {
            val paylibEntry = TabStore.tabEntries.firstOrNull { it.featureId == "PAYLIB_VAD" || it.featureId == "PAYLIB" } ?: return
            val lyfPayIndex = TabStore.tabEntries.indexOfFirst { it.link?.url == LinkScheme.LYFPAY.scheme }
            if (lyfPayIndex != -1) {
                TabStore.tabEntries[lyfPayIndex] = paylibEntry.copy(type = MenuItemType.ENTRY)
            }
        }

        /**
         * Only the first maxTabs() items in list order are flagged. An item whose intent is null
         * is skipped.
         */
        private fun setIntentFlags(mMenuPaths: List<MenuItem2>?) {
            mMenuPaths?.take(maxTabs())?.run {
                for (item in this) {
                    if (LinkScheme.findSchemeForUrl(item.link?.url)?.scheme != LinkScheme.BROWSER_IN_APP.scheme) {
                        item.intent?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    }
                }
            }
        }

        /**
         * On selection of a tab
         *
         * @param position        : position of a tab
         * @param reselectedTabs: true if it's a reselection
         */
        private fun onTabSelected(activity: Activity, position: Int, reselectedTabs: Boolean): Boolean {
            // The position indexes tabEntries, the full list. Analytics are logged on every tap,
            // reselection included. A new selection stores the previous index as pending before
            // selecting, then starts the tab's activity with the slide animations. A reselection,
            // or an out-of-range position, scrolls the current screen to the top instead.
            if (TabStore.tabEntries.isNotEmpty() && position >= 0 && position < TabStore.tabEntries.size) {
                TabStore.tabEntries[position].logAnalytics(true)
            }
            if (!reselectedTabs && TabStore.tabEntries.isNotEmpty() && position >= 0 && position < TabStore.tabEntries.size) {
                TabStore.setPendingIndex(TabStore.selectedIndex)
                TabStore.selectTab(position)
                val intent = TabStore.tabEntries[position].intent
                updateAppStack(ViewHelper2.getIntentClassName(intent))
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.bottom_nav_slide_from_bottom, R.anim.bottom_nav_slide_to_top)
            } else {
                val appBarLayout: AppBarLayout? = activity.findViewById(R.id.app_bar_layout)
                val recyclerView: RecyclerView? = activity.findViewById(R.id.recycler_view)
                // With an app bar, the bar is expanded and the list jumps to the top. Without one,
                // the list scrolls there smoothly.
                if (appBarLayout != null) {
                    appBarLayout.setExpanded(true)
                    recyclerView?.scrollToPosition(0)
                } else {
                    recyclerView?.smoothScrollToPosition(0)
                }
            }
            // The same false is returned on every path.
            return false
        }
    }
}
