/*
 * When the incoming ApiResult is a SuccessResult, copies the list item's checked state onto its
 * account; the result is returned unchanged whatever its type.
 */
package app.ui

class AccountSelection(private val pfmAccount: BankConnectionInfo,
                       private val item: CheckableListItem) : (ApiResult) -> ApiResult {

    override fun invoke(it: ApiResult): ApiResult {
        if (it is SuccessResult) {
            pfmAccount.isSelected = (item.isChecked)
        }
        return it
    }
}
