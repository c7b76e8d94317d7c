/*
 * Runs every registered ItemRule on each item of a page, mapped sub-items included, in the order
 * of the list below.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Applies the registered item rules to every item of a page, mapped sub-items included.
 */
object SectionHandlers {

    /**
     * Created on first use; the two LayoutResourceRule entries each take one layout resource id
     * followed by one or more layout names.
     */
    private val sectionHandlers: ArrayList<ItemRule> by lazy {
        arrayListOf(
            FormSectionRule(),
            ListSectionRule(),
            ActionSectionRule(),
            DetailSectionRule(),
            TitleFormItemHandler(),
            LayoutResourceRule(
                R.layout.spid_item_form_simple,
                "spid_item_form_simple_reverse"
            ),
            LayoutResourceRule(
                R.layout.spid_item_generic_section_header,
                "spid_item_list_header", "spid_item_detail_header",
                "spid_item_form_header", "spid_item_menu_header"
            )
        )
    }

    @JvmStatic
    fun applySectionHandlers(page: SpidView) {
        // Each item goes to all rules in turn, and no result is collected from them.
        page.allSpidItemsWithMappedSubItems
            .forEach { item ->
                sectionHandlers.onEach { it.apply(item) }
            }
    }
}
