package app.ui

import com.cm_prod.bad.R

/**
 * Layout names of the Spid tabs components, as the server names them in a page's `layout`.
 */
object Tabs3 {
    /** The root tabs component. */
    @JvmStatic
    fun tabsLayout(): String = getResourceName(R.layout.spid_holder_tabs)

    /** Tabs embedded in a page, under a header section. */
    @JvmStatic
    fun holderTabsEmbeddedLayout(): String = getResourceName(R.layout.spid_holder_tabs_embedded)

    /** The page built from the header section of embedded tabs. */
    @JvmStatic
    fun headerSectionLayout(): String = getResourceName(R.layout.spid_holder_tabs_header_section)
}
