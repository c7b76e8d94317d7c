/*
 * Pagination element whose description labels it PaginationRefresh and shows its link.
 */
package app.ui

import java.io.Serializable

class PaginationRefresh: Pagination(), Serializable {
    override fun getSpidDescription(): String {
        return "Item: PaginationRefresh ; Link: $link"
    }
}
