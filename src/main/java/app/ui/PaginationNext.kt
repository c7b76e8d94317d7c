/*
 * Pagination element whose description labels it PaginationNext and shows its link.
 */
package app.ui

import java.io.Serializable

class PaginationNext: Pagination(), Serializable {
    override fun getSpidDescription(): String {
        return "Item: PaginationNext ; Link: $link"
    }
}
