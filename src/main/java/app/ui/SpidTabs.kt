/*
 * Serializable description of a tabs component: its source, tab list, optional header section,
 * layout type and the parent response that contains it. It reports its title, layout and
 * navigation type as properties. sectionHeaderView wraps the header section in a detail-type
 * SpidResponse, built on first read and cached. checkSpidValidity adds errors and warnings to
 * ReportMessages; only errors make it return false. It walks the parentSpidResponse chain to limit
 * nesting depth and repeated layouts.
 */
package app.ui

import java.io.Serializable

class SpidTabs(
        var source: SourceItem? = null,
        var tabViews: ArrayList<TabSelection>? = null,
        var headerSection: SpidSection? = null,
        val type: TabsLayoutType = TabsLayoutType.DEFAULT,
        // Content Info
        title: String? = null, layout: String? = null, subtitle: String? = null, caption: String? = null,
        extras: HashMap<String, String>? = null, navigationType: NavigationType? = null,
        var parentSpidResponse: SpidResponse? = null)
    : ContentInfo(title, layout, subtitle, caption, extras, navigationType), Serializable, ReportView {

    /**
     * value is a plain constructor parameter, not a property, so the string cannot be read back
     * from a constant.
     */
    enum class TabsLayoutType(value: String) {
        CAROUSEL("CAROUSEL"),
        DEFAULT("")
    }

    override fun getProperties(): HashMap<String, String> {
        val properties = HashMap<String, String>()
        properties["title"] = title ?: ""
        properties["layout"] = layout ?: ""
        // A null navigationType is written as the text "null".
        properties["navigation type"] = navigationType.toString()
        return properties
    }

    /**
     * Once built it is cached; while headerSection is null the getter keeps returning null and
     * retries on each read, and later changes to headerSection are not picked up after the first
     * build.
     */
    var sectionHeaderView: SpidResponse? = null
        get() {
            if (field == null) {
                headerSection?.let {
                    field = SpidResponse(SpidView(
                            type = SpidView.ViewType.DETAIL,
                            sections = arrayListOf(it),
                            layout = Tabs3.headerSectionLayout()
                    ))
                }
            }
            return field
        }

    override fun getSpidDescription(): String {
        return "Item: tabs;"
    }

    override fun checkSpidValidity(messages: ReportMessages, path: String): Boolean {
        var ok = true
        if (layout == null) {
            messages.errors.add(ValidationError2("Missing view layout", this, path))
            ok = false
        } else if (!SpidValidator.isPackageInstalled(layout)) {
            messages.errors.add(ValidationError2("Incorrect view layout, this layout is not available "
                    + "or does not exist in the app.", this, path))
            ok = false
        }

        // Warns when any tab lacks both a view and a link, which includes tabs whose source is
        // null.
        if (tabViews?.any { it.source?.view == null && it.source?.link == null } == true) {
            messages.warnings.add(ValidationError2("Some Spid tabs don't have a source defined.", this, path))
        }

        if (tabViews?.any { it.source?.view?.hasRefreshOnDisplay() == true } == true) {
            messages.warnings.add(ValidationError2("Some tabs has the refresh on display configuration set, but are embedded in the parent page. " +
                    "Therefore, they will not be reloaded.", this, path))
        }

        // Reading sectionHeaderView here also builds and caches the header response when a header
        // section exists.
        if (sectionHeaderView != null && layout != Tabs3.holderTabsEmbeddedLayout()) {
            messages.errors.add(ValidationError2("Spid tabs with header section must have the holder_tabs_embedded layout.", this, path))
            ok = false
        }

        // Example: parent chain tabs → view → tabs counts 2, and 2 + 1 = 3 passes; one more
        // enclosing tabs gives 4 and an error.
        if (getNumberOfParentNestedTabs(parentSpidResponse) + 1 > 3) {
            messages.errors.add(ValidationError2("It is not possible to have more than 3 nested tabs.", this, path))
            ok = false
        }

        // Any single enclosing tabs component with the same layout gives 1 + 1 > 1, so only zero
        // matches passes.
        if (getNumberOfParentNestedTabsWithSameLayout(parentSpidResponse, layout) + 1 > 1) {
            messages.errors.add(ValidationError2("It is not possible to have two times the same nested tabs component.", this, path))
            ok = false
        }

        if (layout == Tabs3.tabsLayout() && parentSpidResponse != null) {
            messages.errors.add(ValidationError2("The tabs component must be the root element.", this, path))
            ok = false
        }

        // Because of short-circuiting, the header section is validated, and its messages added,
        // only when no earlier error was found.
        return ok && (headerSection?.checkSpidValidity(messages, "$path/headerSection") ?: true)
    }

    /**
     * A response with a view is passed through without counting even if it also has tabs; the walk
     * stops at a null response or one with neither.
     */
    private fun getNumberOfParentNestedTabs(spidResponse: SpidResponse?): Int {
        return when {
            spidResponse?.view != null -> getNumberOfParentNestedTabs(spidResponse.parentSpidResponse)
            spidResponse?.tabs != null -> getNumberOfParentNestedTabs(spidResponse.parentSpidResponse) + 1
            else -> 0
        }
    }

    private fun getNumberOfParentNestedTabsWithSameLayout(spidResponse: SpidResponse?, layout: String?): Int {
        return when {
            spidResponse?.view != null -> getNumberOfParentNestedTabsWithSameLayout(spidResponse.parentSpidResponse, layout)
            spidResponse?.tabs != null && spidResponse.tabs?.layout != layout -> getNumberOfParentNestedTabsWithSameLayout(spidResponse.parentSpidResponse, layout)
            spidResponse?.tabs != null -> getNumberOfParentNestedTabsWithSameLayout(spidResponse.parentSpidResponse, layout) + 1
            else -> 0
        }
    }
}
