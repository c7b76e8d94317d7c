/*
 * A list fragment that renders the sections of view3 into a SelectableSectionAdapter and can
 * switch into a multi-select mode bounded by minimum and maximum counts, with a submit button.
 * createView builds the first items through showSections, mapping each SpidItem to a PagingItem
 * whose view type comes from a key built from its layout and flags. createItemView later reads the
 * type sets filled during that mapping to choose a cell class. Paging and pull-to-refresh both
 * request streams through StreamCache: paging responses append unseen items in loadSections, and
 * refresh responses replace the whole list in applyPage. Selection mode starts either from the
 * options menu item or at creation, and onItemSelected keeps checkbox enablement and the submit
 * button in step with the selected count.
 */
package app.ui

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Checkable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cm_prod.bad.R
import androidx.core.view.forEach
import androidx.fragment.app.Fragment

open class SelectableListFragment : BaseRecyclerFragment(),
    TransitionCallback, SpidResponseHost, ThemeHost {
    /**
     * The view passed to onViewAttached; it is hidden while select mode is on and shown again when
     * it ends.
     */
    private var contentView: View? = null
    /**
     * Current pagination link. Null ends paging, because canHandle then returns false and
     * loadNextPage returns early.
     */
    private var nextPage: PaginationNext? = null
    private var pagingHelper: RecyclerRouter? = null
    private var submitButton: Button? = null
    /**
     * Created only when view3 has a native SELECT action; it is the one menu item shown while
     * selecting.
     */
    private var selectModeItem: MenuItem? = null
    /**
     * Saved in onCreateOptionsMenu. Until then it is null, so setMenuItemsVisible changes no menu
     * items.
     */
    private var optionsMenu: Menu? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Read once from the configuration string and parsed with toInt. When absent it is 0, so any
     * count, even none, enables the submit button.
     */
    val minimumElements: Int by lazy {
        view3?.configurations?.get("minimumElements")
            ?.toInt() ?: 0
    }
    /**
     * When absent it is Int.MAX_VALUE, so the selected count never reaches it and checkboxes are
     * never disabled for count.
     */
    val maximumElements: Int by lazy {
        view3?.configurations?.get("maximumElements")
            ?.toInt() ?: Int.MAX_VALUE
    }
    val startInSelectableState: Boolean by lazy {
        view3?.hasBooleanConfiguration("startInSelectableState") == true
    }
    /**
     * Falls back to the base layout when view3 or its layout is null.
     */
    private val layoutResource: Int by lazy {
        view3?.layout?.getDrawableResId()
            ?: super.getLayoutId()
    }

    /**
     * Maps a view type to the layout name of the first item given that type. Its keys are also the
     * pool from which getItemType picks the next free type.
     */
    private val layoutByKey = HashMap<Int, String?>()
    private val keyToType = HashMap<String, Int>()
    /**
     * Together with selectableTypes and headerTypes, filled in createItem and read by
     * createItemView. Types are only added, never removed, so they accumulate across refreshes and
     * paging.
     */
    private val visibilityAwareTypes = HashSet<Int>()
    private val selectableTypes = HashSet<Int>()
    private val headerTypes = HashSet<Int>()

    private val adapter2: SelectableSectionAdapter by lazy {
        SelectableSectionAdapter(this).apply {
            // The stable-id flag must be set before the adapter gets observers, which RecyclerView
            // enforces, so it is set here when the adapter is first built.
            setHasStableIds(hasStableIds())
        }
    }
    /**
     * The retry view built here calls refresh again. A successful response replaces the whole page
     * through applyPage.
     */
    private val refreshHandler: BaseRouter by lazy {
        object : BaseRouter(
            ComponentRegistry.screenRouter.buildRetryView(this, { refresh() }, theme2)
        ) {
            override fun handleCommand(key: StreamKey, result: SuccessResult) {
                (result.response as? SpidResponse)?.view?.let(::applyPage)
            }

            override fun route(key: StreamKey, result: ApiResult) {
                // Base routing runs first. Only error results also stop the swipe spinner here; on
                // success applyPage stops it.
                super.route(key, result)

                when (result) {
                    is ErrorResult -> {
                        swipeRefreshLayout?.isRefreshing = false
                    }

                    else -> {}
                }
            }
        }
    }

    private val refreshListener: BaseRouter
        get() = refreshHandler

    override val adapter: SelectableSectionAdapter
        get() = adapter2

    fun sectionAdapter(): SelectableSectionAdapter {
        return adapter
    }

    override fun getLayoutId(): Int {
        return layoutResource
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super.onViewCreated so the recycler view already exists when the paging
        // router is built.
        setupPaging()
        SpidElevationHelper.applyElevation(this, view3)
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // When a theme is set, views are inflated with a cloned inflater; otherwise the base
        // inflater is used unchanged.
        return theme2
            ?.cloneInflater(baseInflater) ?: baseInflater
    }

    override fun getContext(): Context {
        // Builds a new ContextThemeWrapper with the theme's themeId on every call.
        return theme2
            ?.let { designSystemId -> ContextThemeWrapper(super.getContext(), designSystemId.themeId) }
            ?: super.getContext()
    }


    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)!!

        // Order matters: sections are loaded before bindSubmitButton, so a start in select mode
        // counts items that arrive already selected.
        SpidViewHelper.setupView(this, view, view3)
        showSections(view3?.sections)
        SpidViewHelper.renderContent(this, view, view3)
        bindSubmitButton(view)
        bindSwipeRefresh(view)

        return view
    }

    /**
     * Paging is set up only when view3 has a next page and the list exists. The pagingHelper is
     * rebuilt for the current list.
     */
    private fun setupPaging() {
        val spidView = view3

        safeLet(spidView?.nextPage, recyclerView) { paginationNext, recyclerView ->
            val loadingView = ComponentRegistry.screenRouter.buildPrimaryWithRetry(this, {}, theme2)
            val retryView = ComponentRegistry.screenRouter.buildRetryView(this, { loadNextPage() }, theme2)
            val emptyView = ComponentRegistry.screenRouter.buildPrimary(this, theme2)

            // All three router views must be built; if any is null, neither nextPage nor
            // pagingHelper is assigned and no paging happens.
            safeLet(
                loadingView,
                retryView,
                emptyView
            ) { loading,
                retry,
                empty ->
                nextPage = paginationNext
                // Successful page responses are appended through loadSections. canHandle follows
                // nextPage, so the router stops once a page arrives without a next link.
                // onRefreshed requests the next page.
                pagingHelper = object : RecyclerRouter(
                    recyclerView,
                    loading,
                    retry,
                    empty
                ) {
                    override fun handleCommand(
                        key: StreamKey,
                        result: SuccessResult
                    ) {
                        (result.response as? SpidResponse)?.view?.let(::loadSections)
                    }

                    override fun canHandle(key: StreamKey?): Boolean {
                        return nextPage != null
                    }

                    override fun onRefreshed() {
                        loadNextPage()
                    }
                }

                pagingHelper?.let { helper ->
                    addDecoration(helper)
                }
            }
        }
    }

    private fun loadNextPage() {
        val link = nextPage?.link ?: return
        // Marks the shared link object as a paging load before the request goes out.
        link.streamType = LoadType.PAGING

        StreamCache.requestStream(
            SpidLinkResolver().createSpidFlow(link, this),
            pagingHelper
        )
    }

    private fun loadSections(page: SpidView) {
        // Items whose uuid is already shown in the adapter are skipped
        fun isAlreadyShown(item: SpidItem?): Boolean {
            // Compares the item's uuid with the uuid of every adapter payload. An item with a null
            // uuid never counts as shown, so it is always added.
            return adapter.items
                ?.any { (it.payload as? SpidItem)?.uuid == item?.uuid } == true && item?.uuid != null
        }

        // Replaced before the sections are read, so a page with no sections but also no next link
        // still ends paging.
        nextPage = page.nextPage

        page.sections?.let { sections ->
            val sectionItems = sections
                .flatMap { section ->
                    buildSectionItems(section)
                }.filterNot { item ->
                    isAlreadyShown(item.payload as? SpidItem)
                }

            // New items are appended after the existing ones, then the adapter is notified once
            // for the whole batch.
            addItems(copyToArrayList(sectionItems))
            notifyAdapterChanged()
        }
    }

    /**
     * Checks run in order: the two fixed negative types go to registry factories, then headers,
     * then selectable types. A type found in both selectableTypes and visibilityAwareTypes gets a
     * SelectableDetailsCell. The layout id is 0 when no layout was recorded.
     */
    override fun createItemView(viewType: Int): ListItemView {
        val isHeader = headerTypes.contains(viewType)
        val isSelectable = selectableTypes.contains(viewType)
        val isReadOnly = visibilityAwareTypes.contains(viewType)
        val layoutId = layoutByKey[viewType]?.getDrawableResId() ?: 0

        Logger.Log2.verbose("Retrieving cell for type: $viewType layout:  ${layoutByKey[viewType].toString()}  visibilityAware: $isReadOnly")

        return when {
            viewType == -1502 -> ComponentRegistry.viewFactories.primaryFactory.createView(context)

            viewType == -1503 -> ComponentRegistry.viewFactories.secondaryFactory.createView(context)

            isHeader -> SectionHeaderCell(context, this, layoutId)

            isSelectable && isReadOnly -> SelectableDetailsCell(context, this, layoutId)

            isSelectable -> SelectableCell(context, this, layoutId)

            isReadOnly -> ClickableDetailsCell(context, this, layoutId)

            else -> ClickableCell(context, this, layoutId)
        }
    }

    /** The cells bind their own item (ListItemView.bindData); the list adds nothing. */
    override fun bindItem(payload: Any?, holder: ItemViewHolder, item: PagingItem) {
    }

    override fun hasDivider(): Boolean {
        // The divider is drawn only for the default holder list layout.
        return if (view3?.layout == "spid_holder_list_default") {
            true
        } else {
            false
        }
    }

    override val dividerId: Int get() {
        val tv = TypedValue()

        // 2130969895: theme attribute holding the divider color
        return if (context!!.theme.resolveAttribute(2130969895, tv, true)) {
            context!!.getColor(tv.resourceId)
        } else {
            // Used when the theme does not define the attribute.
            super.dividerId
        }
    }

    override fun onItemClick(
        item: Any?,
        holder: ItemViewHolder,
        hostItem: PagingItem
    ) {
        // Rows of the fixed -1502 type and payloads that are not SpidItem are ignored.
        if (hostItem.viewType == -1502 || item !is SpidItem) return

        // A header always toggles collapse, even if it is selectable. Selection applies only while
        // checkboxes are shown; otherwise the item navigates.
        when {
            hostItem is ToggleState -> toggleSectionCollapse(hostItem)

            (item.isSelectable || item.isSubSelectableList) && adapter.isShowCheckbox() -> onItemSelected(
                holder,
                hostItem
            )

            else -> RedirectHelper.navigate(item, this)
        }
    }

    private fun toggleSectionCollapse(item: PagingItem) {
        (item as? ToggleState)?.let { toggleState ->
            toggleState.takeIf { it.isToggleEnabled }
                ?.let {
                    // Nothing changes unless toggling is enabled and the adapter finds the
                    // header's section. The flag flips first, then the section is collapsed or
                    // expanded from the header's index.
                    adapter.findSectionHeader(item)?.let { section ->
                        adapter.items?.indexOf(toggleState)?.let { headerIndex ->
                            toggleState.isCollapsed = !toggleState.isCollapsed

                            if (toggleState.isCollapsed) {
                                adapter.collapseSection(section, headerIndex)
                            } else {
                                adapter.expandSection(section, headerIndex)
                            }
                        }
                    }
                }
        }
    }

    private fun onItemSelected(holder: ItemViewHolder, item: PagingItem) {
        when {
            // Example with maximum 3: at 2 selected, any tap toggles. At 3 selected, only an
            // already checked item toggles and drops the count to 2; tapping an unchecked item
            // does nothing.
            getSelectedCount() < maximumElements -> adapter.toggleItem(item, holder.adapterPosition)

            (item as? Checkable)?.isChecked == true -> adapter.toggleItem(item, holder.adapterPosition)
        }

        when {
            // The two branches cover every count: checkboxes are disabled at or above the maximum
            // and enabled below it.
            getSelectedCount() >= maximumElements -> {
                adapter.disableCheckboxes()
            }

            getSelectedCount() < maximumElements -> {
                adapter.enableCheckboxes()
            }
        }

        when {
            // Example with minimum 2: at 1 selected, submit is disabled and checkboxes are
            // re-enabled; at 2 or more, submit is enabled.
            getSelectedCount() >= minimumElements -> {
                submitButton?.isEnabled = true
            }

            else -> {
                submitButton?.isEnabled = false
                adapter.enableCheckboxes()
            }
        }
    }

    fun toggleSelectMode() {
        runSafely(this) {
            // The new state is the opposite of whether checkboxes are showing now.
            val isEnabled = isSelectionEnabled()
            val endState = !isEnabled

            // Entering select mode hides the content view, shows only the select item in the menu
            // and shows the submit button; leaving does the reverse.
            contentView?.setVisible(!endState)
            setMenuItemsVisible(endState)
            submitButton?.setVisible(endState)

            if (endState) {
                // On entry the limits are applied to items that were already selected, as
                // onItemSelected would.
                submitButton?.isEnabled = getSelectedCount() >= minimumElements

                if (getSelectedCount() >= maximumElements) {
                    adapter.disableCheckboxes()
                }

                adapter.showCheckboxes()
            } else {
                adapter.hideCheckboxes()
            }
        }
    }

    /** Runs [block] only while [fragment] is added to its activity. */
    private inline fun runSafely(fragment: Fragment, block: () -> Unit) {
        if (fragment.isAdded) block()
    }

    private fun bindSubmitButton(root: View) {
        // The button text is the SELECTABLE_SUBMIT action title, or null when there is no such
        // action.
        submitButton = root.findViewById<Button>(R.id.spid_technical_selectable_submit_button)
            ?.apply {
                text = view3?.getAction(ActionItem.ActionType.SELECTABLE_SUBMIT)?.title
                setOnClickListener { submitSelection() }
            }

        // Repeats the entry path of toggleSelectMode but leaves the menu alone, since it does not
        // exist yet. onCreateOptionsMenu later calls setMenuItemsVisible with the checkbox state.
        if (startInSelectableState) {
            contentView?.setVisible(false)
            submitButton?.setVisible(true)

            submitButton?.isEnabled = getSelectedCount() >= minimumElements

            if (getSelectedCount() >= maximumElements) {
                adapter.disableCheckboxes()
            }

            adapter.showCheckboxes()
        }
    }

    private fun getSelectedCount(): Int {
        // Recomputed from the adapter on every call; no count is cached.
        return getSelectedItems().size
    }

    private fun getSelectedItems(): List<SpidItem> {
        return adapter.getSelectedItems()
    }

    private fun isSelectionEnabled(): Boolean {
        return adapter.isShowCheckbox()
    }

    private fun submitSelection() {
        val action = view3?.getAction(ActionItem.ActionType.SELECTABLE_SUBMIT)
        val link = action?.link

        // Without an action link nothing happens.
        if (link != null) {
            // Replaces the link's parameters with one true-valued parameter per selected item's
            // formParameterName; items without one are dropped.
            link.additionalParameters = getSelectedItems()
                .mapNotNull { it.properties2?.formParameterName }
                .map { RequestParameter(it, true) }

            RedirectHelper.navigateToLink(link, this)
        }
    }

    private fun showSections(sections: ArrayList<SpidSection>?) {
        // Replaces the adapter contents rather than appending.
        replaceItems(buildItems(sections))
    }

    private fun buildItems(sections: ArrayList<SpidSection>?): ArrayList<PagingItem>? {
        return copyToArrayList(
            sections
                ?.map { section ->
                    buildSectionItems(section)
                        .also { items ->
                            if (section.sectionHeaderItem != null) {
                                // Only sections with a header register their items, which
                                // collapseSection and expandSection later use.
                                adapter.setSectionItems(section, items)
                            }
                        }
                }?.flatten()
        )
    }

    private fun buildSectionItems(section: SpidSection): ArrayList<PagingItem> {
        return ArrayList<PagingItem>().apply {
            // Items follow allItems order; the header is recognised among them in createItem by
            // equality.
            section.allItems().forEach { item ->
                add(createItem(item, section))
            }
        }
    }

    private fun createItem(spidItem: SpidItem, section: SpidSection): PagingItem {
        val type = getItemType(spidItem)

        // The header check comes first, so a selectable header still becomes a ToggleState.
        val item: PagingItem = if (spidItem == section.sectionHeaderItem) {
            headerTypes.add(type)

            ToggleState(
                type,
                spidItem,
                section.isCollapsed(),
                isCollapsible(section),
                section.isHeaderSticky()
            )
        } else if (spidItem.isSelectable) {
            selectableTypes.add(type)

            val isSelected = spidItem.selectionState == SpidItem.SelectionState.SELECTED

            ExpandableToggleItem(
                type,
                spidItem,
                isSelected
            )
        } else {
            ClickableToggleItem(
                type,
                spidItem
            )
        }

        // Recorded per type. Because items with equal keys share a type, one read-only item marks
        // every item of that type.
        if ((item as? Toggleable)?.isReadOnly() == true) {
            visibilityAwareTypes.add(type)
        }

        return item
    }

    private fun isCollapsible(section: SpidSection): Boolean {
        // Example: with a collapsible action, a view with 3 sections is collapsible and one with 2
        // is not.
        return section.hasCollapsibleAction() && (view3?.sections?.size ?: 0) > 2
    }

    private fun getItemType(item: SpidItem): Int {
        // Example: when existing types are 1 and 2, a new key gets 3; the first key of all gets 1.
        // A repeated key reuses its type and keeps the first item's layout.
        val key = buildItemKey(item)

        // New keys get the next free view type
        return keyToType[key]
            ?: (layoutByKey.keys.maxOrNull()?.plus(1) ?: 1)
                .also { viewType ->
                    keyToType[key] = viewType
                    layoutByKey[viewType] = item.layout
                }
    }

    private fun buildItemKey(spidItem: SpidItem): String {
        return StringBuilder().apply {
            append(spidItem.layout)

            append(if (spidItem.isClickable) "_spid_technical_clickable" else "")
            append(if (spidItem.isSelectable) "_spid_technical_selectable" else "")
            // Appends the hash of all output positions concatenated as strings, so two items
            // differing only in output positions get different keys.
            append(spidItem.outputs?.fold("") { acc, output -> acc + output.position }?.hashCode() ?: "")

            // Each sub-item's key is added recursively between start and end markers, so the
            // nesting depth is part of the key.
            spidItem.forEachSubItems { _, item ->
                append("subitems_start")
                append(buildItemKey(item))
                append("subitems_end")
            }
        }.toString()
    }

    fun isHeaderType(viewType: Int): Boolean {
        val layout = layoutByKey[viewType]
        val spidView = view3

        // Checked against the headers of the current spidView sections. A type with no recorded
        // layout is never a header.
        return layout != null && spidView
            ?.sections
            ?.mapNotNull { section -> section.sectionHeaderItem }
            ?.any { item ->
                val headerLayout = item.layout
                // Substring match: a type whose layout is "list_header_big" counts as a header
                // when some section header uses "list_header".
                headerLayout != null && layout.contains(headerLayout)
            } == true
    }

    private fun bindSwipeRefresh(root: View) {
        swipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.spid_technical_swipe_refresh_layout)
            ?.also { refreshLayout ->
                refreshLayout.setEnabled(view3?.isRefreshable == true)

                view3?.takeIf { it.isRefreshable }
                    ?.let {
                        refreshLayout.setOnRefreshListener { refresh() }
                        applyRefreshColors(refreshLayout)
                    }
            }
    }


    /**
     * Open for subclasses. Nothing is set when the registry gives no color resource.
     */
    protected open fun applyRefreshColors(refreshLayout: SwipeRefreshLayout) {
        val drawableRes = ComponentRegistry.viewFactories.refreshColorRes

        if (drawableRes != null) {
            refreshLayout.setColorSchemeResources(drawableRes)
        }
    }


    fun refresh() {
        // Does nothing when view3 has no refresh link. Responses go to refreshHandler.
        view3?.refresh?.link?.let { link ->
            link.streamType = LoadType.REFRESH

            StreamCache.requestStream(
                SpidLinkResolver().createSpidFlow(link, this),
                refreshListener
            )
        }
    }

    private fun applyPage(page: SpidView) {
        val view = view

        view?.let { v ->
            SpidViewHelper.renderHeader(this, v, view3)
        }

        // The next-page link is stored both on view3 and in the field that paging reads; the
        // refresh link is also updated so later refreshes use the new page's link.
        view3?.nextPage = page.nextPage
        nextPage = page.nextPage

        view3?.refresh = page.refresh

        // Cleared before showSections so the new page fully replaces the old items.
        adapter.clearItems()
        showSections(page.sections)

        val swipeLayout = swipeRefreshLayout
        swipeLayout?.isRefreshing = false
    }

    private fun setMenuItemsVisible(selectMode: Boolean) {
        // The select item is visible only in select mode and every other item only outside it; the
        // up button is hidden while selecting.
        optionsMenu?.forEach { item ->
            if (item === selectModeItem) {
                item.setVisible(selectMode)
            } else {
                item.setVisible(!selectMode)
            }
        }

        getHostActivity(this)?.supportActionBar?.setDisplayHomeAsUpEnabled(
            !selectMode
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)

        SpidViewHelper.populateOptionsMenu(menu, this, view3)
        // Saved so that later select-mode toggles can change item visibility.
        optionsMenu = menu

        // The select item is added only when an action links natively to the SELECT scheme.
        val link = view3?.actions
            ?.firstOrNull { action ->
                action.link?.type == Link.LinkType.NATIVE && action.link?.url == Link.LinkScheme.SELECT.scheme
            }

        if (link != null) {
            // 2131887327: title of the select mode item
            selectModeItem = menu.add(R.string.selectable_list_fragment_select_mode_item)?.apply {
                icon = SpidViewHelper.getTintedDrawable(
                    context,
                    "ic_close".getDrawableResId()
                )
                setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                setOnMenuItemClickListener {
                    toggleSelectMode()
                    true
                }
                // Added hidden; the following setMenuItemsVisible call sets the visibility that
                // matches the current checkbox state.
                setVisible(false)
            }

            setMenuItemsVisible(isSelectionEnabled())
        }
    }

    override fun onBind(pm: ActionItem, view: View) {
        // Forwarded to the registry callback only when one is set.
        ComponentRegistry.viewFactories
            .onItemBound
            ?.invoke(this, pm, view)
    }

    override fun onBindGroup(
        pm: ActionItem,
        items: ArrayList<ActionItem>,
        view: View
    ) {
        // Forwarded to the registry callback only when one is set.
        ComponentRegistry.viewFactories
            .onItemsChanged
            ?.invoke(this, pm, items, view)
    }

    open fun onViewAttached(attachedView: View) {
        // Hidden only when the fragment starts in select mode and checkboxes are showing. It is
        // kept for later select-mode toggles.
        attachedView.setVisible(!startInSelectableState || !adapter.isShowCheckbox())
        contentView = attachedView

        ComponentRegistry.viewFactories
            .onViewCreated
            ?.invoke(this, attachedView)
    }
}
