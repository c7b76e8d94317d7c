/*
 * Groups list items into one section: an optional header, the body items and optional footer
 * items. It answers collapse and sticky-header questions from its properties and header layout. It
 * exposes the items as flat lists, either with or without the header. It also reports a summary
 * map and validates itself recursively through each item's checkSpidValidity, writing problems
 * into the shared ReportMessages.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Holder for items
 */
class SpidSection(var items: kotlin.collections.ArrayList<app.ui.SpidItem>? = null,
                  var sectionHeaderItem: app.ui.SpidItem? = null,
                  var uuid : String? = null,
                  var properties: app.ui.Properties2? = null,
                  var sectionFooterItems: kotlin.collections.ArrayList<app.ui.SpidItem>? = null) : java.io.Serializable, app.ui.SpidInfo {

    fun isCollapsed() : Boolean {
        return properties != null && (properties?.collapsibleState== Properties2.CollapsibleState.COLLAPSED)
    }

    fun hasCollapsibleAction() : Boolean {
        // Any non-null collapsible state counts, whether collapsed or not.
        return properties != null && (properties?.collapsibleState != null)
    }

    fun isHeaderSticky(): Boolean {
        // The section is sticky only when the header's layout name matches the generic section
        // header resource.
        return (sectionHeaderItem?.layout == getResourceName(R.layout.spid_item_generic_section_header))
    }

    /**
     * Builds a new list on each call, in order: header, then items, then footers.
     */
    fun allItems() : ArrayList<SpidItem> {
        val list = ArrayList<SpidItem>()
        sectionHeaderItem?.let{ list.add(sectionHeaderItem!!) }
        items?.let{ list.addAll(items!!)}
        sectionFooterItems?.let{ list.addAll(sectionFooterItems!!)}
        return list
    }

    /**
     * Same order as allItems but without the header.
     */
    fun contentItems() : ArrayList<SpidItem> {
        val list = ArrayList<SpidItem>()
        items?.let { list.addAll(items!!)}
        sectionFooterItems?.let{ list.addAll(sectionFooterItems!!)}
        return list
    }

    override fun getProperties(): HashMap<String, String> {
        val result = HashMap<String, String>()
        // For example, five items give "5 items" and a null list gives "0 items".
        result["items"] = "${items?.size ?: 0} items"
        result["header item"] = if (sectionHeaderItem != null) "header item is set" else "header item is not set"
        result["footer item"] = if (sectionFooterItems != null) "footer items are set" else "footer items are not set"
        return result
    }

    override fun checkSpidValidity(report: app.ui.ReportMessages, path: String): Boolean {
        // A missing header makes the section invalid.
        val res0 = sectionHeaderItem?.checkSpidValidity(report, "${path}/sectionHeaderItem") ?: false
        // Stops at the first invalid item
        val res1 = items?.withIndex()?.all{ (i: Int, spidItem: SpidItem) ->
            spidItem.checkSpidValidity(report, "${path}/items[${i}]")
        } ?: false

        // Footer items are numbered after the regular items
        val res2 = sectionFooterItems?.withIndex()?.all{ (i: Int, spidItem: SpidItem) ->
            spidItem.checkSpidValidity(report, "${path}/items[${i+(items?.size ?: 0)}]")
        } ?: false
        // When item_generic_comparison is present, an item_generic_comparison_header is mandatory
        val res3 = items?.let{
            // Skips the header check entirely when no comparison item is present.
            val fff = it.any{it.isLayoutEqualsToResource(R.layout.spid_item_generic_comparison)}
            if(fff) {
                val hasComparisonHeader = it.any{it.isLayoutEqualsToResource(R.layout.spid_item_generic_comparison_header)}
                if (!hasComparisonHeader) {
                    report.errors.add(app.ui.ValidationError2("Missing item comparison header. When item_generic_comparison is present, an item_generic_comparison_header is mandatory", this, path))
                }
                hasComparisonHeader
            } else {
                true
            }
        } ?: true

        // All four checks are computed before combining, so each one can add its errors to the
        // report even when an earlier one already failed.
        return (res0 && res1 && res2 && res3)
    }

    override fun getSpidDescription(): String {
        return "Item: section"
    }
}
