/*
 * Fills the shared ComponentRegistry with the app's callbacks and factories, and keeps a short
 * list of past operations in secure preferences. registerRoutes gives each configuration node of
 * the registry lambdas that run later: analytics forwarding, the choice of activity for a route,
 * bottom sheet and floating action bar setup, link resolution, and tab and web settings. Most of
 * these lambdas read singletons such as FeatureFlags and BadBottomNavigation.helper when they are
 * invoked, not when they are registered. The past-operation helpers share the PAST_OPERATIONS_KEY
 * entry, and each read removes expired entries before the list is used. An instance of the class
 * is a page listener that passes fetch requests to its repository.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cm_prod.bad.R
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * Only instances built with the four-argument constructor can fetch; the no-argument constructor
 * leaves url, title and repository uninitialized, so fetch on such an instance throws
 * UninitializedPropertyAccessException.
 */
class SpidRouteHelper : AnimationContext.PageListener {
    private lateinit var url: String
    private lateinit var title: String
    private lateinit var repository: AnimationContext
    private var forceReload = false
    constructor()
    constructor(repository: AnimationContext, url: String, title: String, forceReload : Boolean) {
        this.repository = repository
        this.url = url
        this.title = title
        this.forceReload = forceReload
    }
    /**
     * Every call passes the same stored url, title and forceReload to repository.load, together
     * with the incoming request.
     */
    override fun fetch(request: AnimationComposition) {
        repository.load(url, title, forceReload, request)
    }

    companion object {

        /**
         * Public entry to buildFabItem, used by the sheet and floating action bar callbacks
         * registered below.
         */
        @JvmStatic
        fun createFabItem(action: ActionItem, context: Context): ActionItem3 {
            return buildFabItem(action, context)
        }

        /**
         * Returns a new IconResolver on each call; nothing is cached.
         */
        @JvmStatic
        fun createDefaultConfig(): IconResolver {
            return IconResolver()
        }

        /**
         * Assigns every hook on the registry nodes. Calling it again replaces each hook with a
         * new, equivalent lambda.
         */
        @JvmStatic
        fun registerRoutes() {

            // The event list is copied into a new ArrayList before it is handed over, and campaign
            // parameters come only from the first item; an empty list, or a first item without
            // parameters, passes null.
            ComponentRegistry.let { router ->
                router.callbacks.let { analyticsNode ->
                    analyticsNode.listCallback = { list ->
                        AnalyticsTracker.handleEvents(ArrayList(list))
                        val firstItem = list.firstOrNull()
                        AnalyticsTracker.setCampaignParams(firstItem?.parameters?.let { HashMap<String, Any>(it) })
                    }
                    analyticsNode.stringsCallback = AnalyticsTracker::trackEvent
                    // The three ids are forwarded unchanged to trackEventIds.
                    analyticsNode.intsCallback = { titleId, messageId, detailId ->
                        AnalyticsTracker.trackEventIds(titleId, messageId, detailId)
                    }
                    // Replaces the whole item list with one bridge instance.
                    analyticsNode.items = listOf(AnalyticsBridge())

                    analyticsNode.screenCallback = { activity ->
                        val content = activity.content
                        val applicationCode = content?.configurations?.get("applicationCode")
                        if (applicationCode == "SOSD") {
                            // Runs only when the content's applicationCode configuration equals
                            // SOSD; the extra goes on the activity's own intent, so later reads of
                            // that intent see it.
                            activity.intent.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
                            if (activity.content?.getNavigationId().equals("EmbeddedPkcForm")) {
                                // intsCallback is read when the screen event fires, so the page
                                // ids go through whatever the node holds at that time, normally
                                // the lambda set above.
                                val callback = analyticsNode.intsCallback
                                // string resource ids
                                callback?.invoke(R.string.spid_route_helper_invoke_fragment, R.string.precontractual_info_fragment_track_page_ids_subspace, R.string.precontractual_info_fragment_track_page_ids_space)
                            }
                        }
                    }
                }
                // Every launch through this factory passes 0f to buildLaunchIntent.
                router.intentFactory.let { intents ->
                    intents.intentFactory = { context ->
                        AuthHostActivity.buildLaunchIntent(context, 0f)
                    }
                }
                router.routes.let { routes ->
                    routes.activityRouter = { route, map ->
                        val activityClass : Class<SingleContentActivity>
                        if (route.view?.allSpidItems?.size == 1
                                && route.view?.allSpidItems?.any { it.isLayoutEqualsToResource(R.layout.spid_item_detail_confirmation) } == true) {
                            map.putAll(SingleContentActivity.buildExtras(R.layout.bad_spid_activity_layout_single_fragment_colored))
                            activityClass = SingleContentActivity::class.java
                        } else {
                            map.putAll(SingleContentActivity.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                            activityClass = SingleContentActivity::class.java
                        }
                        activityClass
                    }
                    // Returns whatever class the activity-class map holds for type, with the plain
                    // single-fragment layout extra added.
                    routes.fragmentRouter = { type, map ->
                        map.putAll(SingleContentActivity.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                        SpidLoadingActivity.IntentFactory.getActivityClasses().get(type)
                    }
                    // Dialogs always open LoadingActivity with the plain single-fragment layout.
                    routes.dialogRouter = { map ->
                        map.putAll(SingleContentActivity.buildExtras(R.layout.bad_spid_activity_layout_single_fragment))
                        LoadingActivity::class.java
                    }
                    // Three independent checks run in order on each screen event. Each one rereads
                    // activity.content.
                    routes.screenCallback = { activity ->
                        val content = activity.content
                        val refresh = content != null && content.hasBooleanConfiguration("REFRESH_PRC")
                        if (refresh || activity.content?.getNavigationId() == "Page_DetailsVirementOK") {
                            ScreenRouter().processFeature(FeatureTask.ACCOUNT_REFRESH_PRC)
                        }
                        val disconnectContent = activity.content
                        if (disconnectContent != null && disconnectContent.hasBooleanConfiguration("DISPLAY_DISCONNECT_BUTTON")) {
                            // Because of the else-if, the disconnect button layout is added at
                            // most once per event, even when the flag and the page id both match.
                            AppContext2.addLayout(activity, R.layout.spid_element_disconnect_button)
                        } else if (activity.content?.getNavigationId() == "Page_DetailsVirementOK") {
                            AppContext2.addLayout(activity, R.layout.spid_element_disconnect_button)
                        }
                        val refreshContent = activity.content
                        if (refreshContent != null && refreshContent.hasBooleanConfiguration("refreshActivity")) {
                            // trackDisplayed runs at most once per event, even when
                            // refreshActivity and REFRESH_DEMAND_TRACKING are both set.
                            DemandTracker().trackDisplayed()
                        } else {
                            val trackingContent = activity.content
                            if (trackingContent != null && trackingContent.hasBooleanConfiguration("REFRESH_DEMAND_TRACKING")) {
                                DemandTracker().trackDisplayed()
                            }
                        }
                    }
                    // A null layoutId maps to 0; otherwise the id is resolved as a color attribute
                    // of the activity's theme, with 0 as the fallback.
                    routes.resultCodeMapper = { activity, layoutId ->
                        if (layoutId != null) {
                            ThemeAttributeReader(activity).getColorAttr(layoutId, 0)
                        } else {
                            0
                        }
                    }
                }
                // Fragments whose context is not a FragmentActivity get no sheet. The fab items
                // are built in the same order as items, so FabItemClickListener receives the
                // original list with matching positions.
                router.sessionHandler.let { sessionNode ->
                    sessionNode.batchListener = { fragment, items ->
                        val activity = fragment.context as? FragmentActivity
                        if (activity != null) {
                            // the activity is the fragment's context
                            val fabItems = items.mapTo(ArrayList()) { createFabItem(it, activity) }
                            AppContext2.showSheet(activity, ItemListDialog.create(fabItems), FabItemClickListener(items, fragment))
                        }
                    }
                    // The second argument is ignored; the link is stored serializable under
                    // SPID_LINK_EXTRA in a new Bundle.
                    sessionNode.toggleListener = { link, _ ->
                        LyfPayRouter().processFeature(FeatureTask.LYFPAY_INTERCEPT_REDIRECTION_LINK,
                                BundleHelper.withSerializable(Bundle(), "SPID_LINK_EXTRA", link))
                    }
                }
                // Each request gets a new AttachmentOptions.
                router.navigator.let { componentsNode ->
                    componentsNode.stateProvider = { AttachmentOptions() }
                }
                router.menuActionHolder.let { navigatorNode ->
                    navigatorNode.action = { item, action ->
                        if (action.link?.url?.contains(LinkScheme.CONTACT.scheme, ignoreCase = true) == true && FeatureFlags.isPostboxEnabled(true) && item != null) {
                            item.isVisible = false
                        }
                    }
                }
                router.viewFactories.let { statusNode ->
                    statusNode.primaryFactory = ViewEventSource.DefaultViewFactory()
                    statusNode.secondaryFactory = ViewEventSource.DefaultViewFactory()
                    statusNode.maxCount = R.color.spid_route_helper_set_max_count
                    // The lambda's receiver is saved as page so the anonymous listener below can
                    // pass it on; inside that object, this would mean the listener.
                    statusNode.onItemBound = { action, view -> val page = this
                        val actionBar = view.findViewById<FloatingActionBar?>(R.id.main_link)
                        if (actionBar != null) {
                            actionBar.visible = true
                            actionBar.setFabItem(createFabItem(action, actionBar.context))
                            actionBar.setListener(object : FloatingActionBar.ActionListener {
                                override fun onMoreActionsClick(view: View?, hiddenActions: List<ActionItem3>) = Unit
                                // actionId is ignored: any click opens the link of the single
                                // bound action, and a null link does nothing.
                                override fun onActionClick(view: View?, actionId: Int) {
                                    action.link?.let {
                                        RedirectHelper.navigateToLink(it, page)
                                    }
                                }
                            })
                            // The page is notified only after the fab item and the listener are in
                            // place.
                            page.onViewAttached(actionBar)
                        }
                    }
                    statusNode.onItemsChanged = { action, actions, view -> val page = this
                        val actionBar = view.findViewById<FloatingActionBar?>(R.id.main_link)
                        if (actionBar != null) {
                            actionBar.visible = true
                            action.title?.let { actionBar.setMoreActionText(it) }
                            // Two or fewer actions show 3 slots, and three or more show 1. For
                            // example, 5 actions give 1.
                            actionBar.setShowActions(if (actions.size <= 2) 3 else 1)
                            actionBar.setFabItems(actions.mapTo(ArrayList()) { createFabItem(it, actionBar.context) })
                            // The listener gets the same actions list the fab items were mapped
                            // from, so a click position matches its action.
                            actionBar.setListener(FabItemClickListener(actions, page))
                            page.onViewAttached(actionBar)
                        }
                    }
                    // The recycler view is attached only when the page has one and the created
                    // view is a FloatingActionBar.
                    statusNode.onViewCreated = { page, view ->
                        val recyclerView = page.recyclerView
                        if (recyclerView != null) {
                            (view as? FloatingActionBar)?.attachRecyclerView(recyclerView)
                        }
                    }
                }
                router.layoutManagerHolder.let { gridNode ->
                    gridNode.layoutManagerProvider = { StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL) }
                    gridNode.itemTransform = { adapter, position, itemView ->
                        // full-span items take the whole row
                        if (adapter.isHeaderType(position)) {
                            // Items that are not headers keep their existing layout params, and
                            // the same itemView is returned in both cases.
                            val params = StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            params.isFullSpan = true
                            itemView.layoutParams = params
                        }
                        itemView
                    }
                }
                router.linkActionHandler.let { nativeNode ->
                    nativeNode.nativeCheck = { url -> NativeSchemeCheck(url) || LinkScheme.isSupportedUrl(url) }
                    nativeNode.linkOpener = { link, fragment ->
                        if (fragment != null) {
                            // With a null fragment the link is dropped.
                            LinkScheme.handleLink(link, fragment)
                        }
                    }
                    nativeNode.urlResolver = { url ->
                        val link = if (nativeNode.nativeCheck.invoke(url)) {
                            Link(url, Link.LinkType.NATIVE)
                        } else {
                            Link(LinkScheme.BROWSER_IN_APP.scheme + url, Link.LinkType.ABSOLUTE)
                        }
                        link.method = WebService.HttpMethod.GET
                        link
                    }
                    // Both the enabled state and the fallback link depend on the CDN_URL feature;
                    // the fallback is null when that feature has no link.
                    nativeNode.enabledProvider = { BadBottomNavigation.helper.hasFeature("CDN_URL") }
                    nativeNode.fallbackLink = { BadBottomNavigation.helper.findFeature("CDN_URL")?.link }
                    nativeNode.loadingListener = { visible -> LoadingState.update(isLoading = visible) }
                    // Closing is handed to the node's own onDismiss.
                    nativeNode.closeHandler = { nativeNode.onDismiss() }
                }
                // Unlike the factory above, this one ignores its second argument and calls the
                // buildLaunchIntent overload that takes only the context.
                router.configurePageController {
                    intentFactory = { context, _ ->
                        AuthHostActivity.buildLaunchIntent(context)
                    }
                }
                router.tabLayoutConfig.let { tabNode ->
                    tabNode.enabled = FeatureFlags.tabConfiguration()
                    // Always returns 3, whatever the context. With 4 tabs the mode below is 0;
                    // with null tabs the size counts as 0, so the mode is 1 unless scrolling is
                    // forced.
                    tabNode.maxTabsProvider = { context ->
                        context.resources
                        3
                    }
                    // 1 when every tab fits, 0 otherwise
                    tabNode.tabModeProvider = { context, tabs ->
                        val size = tabs?.tabViews?.size ?: 0
                        if (size <= tabNode.maxTabsProvider.invoke(context) && !FeatureFlags.isTabScrollForced()) 1 else 0
                    }
                }
                // enabled is read once, at registration, like the tab flag.
                router.sdkConfig.let { pageNode ->
                    pageNode.enabled = FeatureFlags.webConfiguration()
                    pageNode.overrideUrlFilter = WebLinkHandler::shouldOverrideUrl
                    pageNode.linkFilter = WebLinkHandler::handlesUrl
                    pageNode.fragmentFactory = { fragment ->
                        object : ObservableWebView.Listener {
                            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                                // Urls containing GoTelechargement are intercepted only when
                                // download interception is enabled. Returning true keeps the
                                // WebView from loading them; every other url gets the default
                                // handling.
                                if (FeatureFlags.isDownloadInterceptionEnabled() && url.contains("GoTelechargement")) {
                                    DownloadLauncher.launch(fragment, url)
                                    return true
                                }
                                return super.shouldOverrideUrlLoading2(view, url)
                            }
                        }
                    }
                    // The user agent and origin header text are resolved on each call, not when
                    // they are registered.
                    pageNode.primaryTextProvider = { WebViewDefaults.userAgent() }
                    pageNode.secondaryTextProvider = { StringResources.getString(R.string.origin_headers_request_base_origin) }
                    pageNode.requestFactory = { link -> LinkRequest(link) }
                }
            }
        }

        @JvmStatic
        fun recordOperation(transaction: Transaction2) {
            // The list has already been pruned of expired entries before the new id is added. Ids
            // are not checked for duplicates, so recording the same transaction twice stores it
            // twice.
            loadPastOperations().let {
                it.add(PastOperation(transaction.transactionId))
                SecurePreferences.putValue("PAST_OPERATIONS_KEY", it)
            }
        }

        /**
         * A missing or null stored value gives an empty list and nothing is written. The pruned
         * list is saved only when something was removed: from 3 stored entries with 1 expired, 2
         * are returned and saved.
         */
        private fun loadPastOperations(): ArrayList<PastOperation> {
            val list = SecurePreferences.getValue<ArrayList<PastOperation>?>("PAST_OPERATIONS_KEY",
                    TypeToken.getParameterized(ArrayList::class.java, PastOperation::class.java), null)
            val tempList = ArrayList<PastOperation>()
            list?.let {
                list.forEach { item ->
                    if (!item.isExpired) {
                        tempList.add(item)
                    }
                }
                if (tempList.size != list.size) {
                    SecurePreferences.putValue("PAST_OPERATIONS_KEY", tempList)
                }
            }
            return tempList
        }

        @JvmStatic
        fun hasPastOperation(s: String): Boolean {
            // Loading also prunes and saves, so this check can rewrite preferences. Matching is by
            // exact id equality.
            loadPastOperations().forEach {
                if (it.id == s) return true
            }
            return false
        }

        private fun buildFabItem(action: ActionItem, context: Context): ActionItem3 {
            val localIcon = action.localIcon
            // The item id is action.hashCode(), so equal actions share an id. The icon is null
            // when localIcon is null; otherwise it is looked up as a drawable by name.
            return ActionItem3(action.hashCode(), action.title, localIcon?.let { ResourceHelper.getDrawableByName(context, it) })
        }
    }
}
