package app.ui

/**
 * Rules on what an account's screens show.
 */
object AccountRules {

    /**
     * True when the account has a tab of its own beyond operations and characteristics (the NFT
     * tab or the "Gestion" tab of AccountDetailsActivity), so it opens in the detail tabs.
     */
    fun isDetailsAccount(account: Account): Boolean = account.hasNftTab == true || account.manageEpl
}
