package app.ui

import com.cm_prod.bad.R

/**
 * Ids of the tag containers above and below an item.
 */
object TagContainers {
    /**
     * The upper container comes first and the lower one second. Callers that iterate see that
     * order.
     */
    val tagContainerIds = intArrayOf(R.id.upper_tag_container, R.id.lower_tag_container)
}
