/*
 * Turns a successful accounts result into an operation count limited to accounts that are both
 * selected and checking-enabled; non-success results pass through unchanged.
 */
package app.ui

class CheckedOperationsFilter(private val pfmFeatures: PfmRepository) : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult): ApiResult {
        return if (it is SuccessResult) {
            val accountList = it.response as? AccountList<BankConnectionInfo>
            val checkedAccounts = accountList?.let { list ->
                list.accounts?.let { accounts ->
                    accounts.filter { accountState ->
                        accountState.isSelected && accountState.hasChecking
                    }
                }
            }
            // countOperations is called with an empty list when the response is not an AccountList
            // or its accounts are null.
            pfmFeatures.countOperations(checkedAccounts ?: ArrayList())
        } else {
            it
        }
    }
}
