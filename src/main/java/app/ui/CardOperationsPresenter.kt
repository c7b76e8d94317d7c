package app.ui

class CardOperationsPresenter: AccountOperationsFragment2() {
    override fun getTitle(): String? =
        account?.name

    override fun createSummary(): ActionItem5? {
        return account?.retrieveAmount(false)?.let { ActionItem5(it, true) }
    }

    override fun createRequest(p0: Boolean): CachedRequest {
        return AccountsProvider().iCardStream(account, "CARD_OPERATIONS")
    }

    override fun getItemsFrom(p0: Any?): ArrayList<out Operation> {
        // Card detail responses supply their own transactions; any other response uses the base
        // extraction.
        return if (p0 is CardDetailResponse) {
            p0.objects!!.transactions!!
        } else {
            super.getItemsFrom(p0)
        }
    }

    override fun getFooterText(p0: SuccessResult): String? {
        // A missing or blank activity message gives null, so no footer appears.
        return (p0.response as? CardDetailResponse)?.objects?.activityMsg?.takeIf { it.isNotBlank() }
    }
}
