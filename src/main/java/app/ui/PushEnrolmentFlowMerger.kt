package app.ui

// 将传入的多个结果合并为一个有效的操作结果
object PushEnrolmentFlowMerger : Function1<Array<Any>, ApiResult> {

    override fun invoke(v: Array<Any>): ApiResult {
        // An empty array also counts as "all errors", so first() then receives an empty list.
        var flag = v.all { it is ErrorResult } // All results have error
        if (flag) return v.filterIsInstance<ErrorResult>().first()
        // Any empty result outranks every success.
        flag = v.any { it is EmptyResult } // There is an empty result
        if (flag) return EmptyResult()

        // A success with at least one transaction is preferred. A missing holder, result or list
        // counts as size 0.
        val successResult = v.filterIsInstance<SuccessResult>() // Get success result
            .firstOrNull {
                (it.response as? TransactionsResultHolder)?.objects?.transactions?.size ?: 0 > 0
            }
        if (successResult != null) return successResult

        // Otherwise choose among the remaining successes.
        return v.filterIsInstance<SuccessResult>().first()
    }
}
