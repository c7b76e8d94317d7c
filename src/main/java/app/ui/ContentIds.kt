package app.ui

import com.cm_prod.bad.R

/**
 * Layout names of the pages the app builds itself around server content.
 */
object ContentIds {
    /** The detail holder that shows a single tab item as a page. */
    @JvmStatic
    fun spidContentId(): String = getResourceName(R.layout.spid_holder_detail_default)
}
