/*
 * Paginated operations page that also carries a total count and optional analysis settings.
 */
package app.ui

class CountedOperationsPage(var totalCount: Int, operations: ArrayList<out Operation>, paginationKey: String?, var settings: AnalysisSettings?) : PaginatedOperations(operations, paginationKey)
