package app.ui

/**
 * operations is var, so a page's list can be replaced; paginationKey may be null.
 */
open class PaginatedOperations(
        var operations: ArrayList<out Operation>,
        val paginationKey: String? = null
)
