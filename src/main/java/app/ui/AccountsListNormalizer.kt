/*
 * Turns a successful result into a SuccessResult holding an AccountList, and returns any other
 * result unchanged.
 */
package app.ui

object AccountsListNormalizer : (ApiResult) -> ApiResult {
    override fun invoke(result: ApiResult): ApiResult {
        if (result !is SuccessResult) return result
        val accountsList = when (val response = result.response) {
            is ArrayList<*> -> result.response as? ArrayList<*> ?: arrayListOf<Account>()
            // A response that is neither an ArrayList nor a PfmResponse yields an empty list.
            !is PfmResponse -> arrayListOf<Account>()
            else -> response.objects.accountsList as? ArrayList<*> ?: arrayListOf<Account>()
        }
        return SuccessResult(AccountList(accountsList as ArrayList<Account>))
    }
}
