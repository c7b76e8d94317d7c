/*
 * Turns a successful result whose payload is PfmSettings into a SuccessResult holding one
 * AccountDetails2 per preferred object, built from the TransactionMapper helpers; any non-success
 * result passes through unchanged.
 */
package app.ui

import java.util.ArrayList

class AccountListMapper : Mapper<ApiResult, ApiResult> {

    override fun map(response: ApiResult): ApiResult {
        return if (response is SuccessResult) {
            // A payload of any other type casts to null, so mapCards receives null rather than a
            // list.
            val pfmSettings = response.response as? PfmSettings
            val preferredObjects = pfmSettings?.let { it.getPreferredObjects() }
            SuccessResult(mapCards(preferredObjects))
        } else {
            response
        }
    }

    private fun mapCards(account: ArrayList<Account5>?): ArrayList<AccountDetails2> {
        val map = account?.map {
            val accountBalance = mapCardType(it)
            val mapTransactionList = TransactionMapper.mapTransactionList(it)
            val overdraftDetail = TransactionMapper.mapOutstanding(it)
            // Each entry pairs the type-dependent account view with its transactions, and puts the
            // outstanding detail in cardHolder.
            AccountDetails2(accountBalance, mapTransactionList, cardHolder = overdraftDetail)
        }
        return map.asArrayList()
    }

    private fun mapCardType(account: Account5): Account {
        // A missing type gives an empty Account instead of calling either TransactionMapper
        // builder.
        return when (account.type) {
            AccountType.ACCOUNT -> TransactionMapper.mapFullAccount(account)
            AccountType.DEFERREDCARD -> TransactionMapper.mapAccountSummary(account)
            null -> Account()
        }
    }
}
