package app.ui

/**
 * Accounts whose operations are read from the credit module ([CreditRepository]): the credit
 * accounts, app code -2 (see AccountTabsActivity.openAccount).
 */
object GecAccountPolicy {

    fun isAppCodeAllowed(account: Account?): Boolean = account?.appCode == -2
}
