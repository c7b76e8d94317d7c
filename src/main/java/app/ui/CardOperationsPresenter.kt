/*
 * Lists a card account's operations. The request is the card stream under "CARD_OPERATIONS", the
 * items are the response's transactions, the title is the account name and the summary is its
 * amount.
 */
package app.ui

class CardOperationsPresenter: AccountOperationsFragment2() {
    override fun getTitle(): String? =
        account?.name

    override fun createSummary(): ActionItem5? {
        return account?.retrieveAmount(false)?.let { ActionItem5(it, true) }
    }

    override fun createRequest(isFresh: Boolean): CachedRequest {
        return AccountsProvider().iCardStream(account, "CARD_OPERATIONS")
    }

    override fun getItemsFrom(response: Any?): ArrayList<out Operation> {
        return if (response is CardDetailResponse) {
            // Both values are asserted non-null, so a card response without objects or
            // transactions throws.
            response.objects!!.transactions!!
        } else {
            super.getItemsFrom(response)
        }
    }

    override fun getFooterText(result: SuccessResult): String? {
        // A footer is shown only when activityMsg is present and not blank.
        return (result.response as? CardDetailResponse)?.objects?.activityMsg?.takeIf { it.isNotBlank() }
    }
}
