/*
 * Merges an accounts result with an analysis-settings result, tagging each account with the
 * checking flag from the settings and the aggregation flag given at construction. If either input
 * is not a success, the accounts error is returned before the settings error, and any other pair
 * gives EmptyResult.
 */
package app.ui

class AggregationMerge(private val hasAggregation: Boolean) : (ApiResult, ApiResult) -> ApiResult {

    override fun invoke(accountsResult: ApiResult, settingsResult: ApiResult): ApiResult {
        return if (accountsResult is SuccessResult && settingsResult is SuccessResult) {
            val settings = settingsResult.response as? AnalysisSettings
            val pagedResources = accountsResult.response as? AccountList<BankConnectionInfo>
            pagedResources?.accounts?.apply {
                for (account in this) {
                    // hasChecking is false when the settings response is not AnalysisSettings or
                    // its isCheckingActivated is null.
                    account.hasChecking = settings?.let {
                        it.isCheckingActivated ?: false
                    } ?: false
                    account.hasAggregation = hasAggregation
                }
            }
            // The accounts are changed in place and rewrapped in a new AccountList; a missing list
            // or null accounts yields an empty list.
            SuccessResult(AccountList(
                    pagedResources?.accounts ?: ArrayList()
            ))
        } else if (accountsResult is ErrorResult) {
            accountsResult
        } else if (settingsResult is ErrorResult) {
            settingsResult
        } else {
            EmptyResult()
        }
    }
}
