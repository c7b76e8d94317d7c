/*
 * Combines a categories result, an operations page and an analysis-settings result into a
 * CountedOperationsPage, attaching each operation's category by id. The first ErrorResult in the
 * order categories, operations, totalCount is returned; otherwise all three must be successes or
 * EmptyResult is returned.
 */
package app.ui

object OperationsMerger : (ApiResult, ApiResult, ApiResult) -> ApiResult {

    override fun invoke(categories: ApiResult, operations: ApiResult, totalCount: ApiResult): ApiResult {
        val results = arrayOf(categories, operations, totalCount).asList()
        return if (results.any { it is ErrorResult }) {
            results.first { it is ErrorResult }
        } else if (categories is SuccessResult && operations is SuccessResult && totalCount is SuccessResult) {
            val operationsWithTitles = operations.response as? OperationsBuilder
            operationsWithTitles?.objects?.run {
                for (ope in this) {
                    (categories.response as? ArrayListHolder)?.objects?.firstOrNull {
                        it.id == ope.categoryId
                    }?.apply {
                        ope.category = this
                    }
                }
            }
            // The total defaults to 0 and the objects to an empty list; the offset text is set
            // only when meta.next is non-null, and the totalCount response is passed as
            // AnalysisSettings or null.
            SuccessResult(CountedOperationsPage(
                    operationsWithTitles?.meta?.totalCount ?: 0,
                    operationsWithTitles?.objects ?: ArrayList(),
                    operationsWithTitles?.meta?.next?.let {
                        "${operationsWithTitles.meta?.offset}"
                    },
                    totalCount.response as? AnalysisSettings))
        } else {
            EmptyResult()
        }
    }

}
