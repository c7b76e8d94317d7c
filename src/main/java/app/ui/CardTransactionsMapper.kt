/*
 * Turns a card list result into the account details of one card. invoke picks a card and fetches
 * its operations for the month label, and CardSummaryMapper pairs those operations with a
 * CardSpending. Non-success results pass through both steps unchanged.
 */
package app.ui

import io.reactivex.Observable

class CardTransactionsMapper(
    private val account: Account,
    private val currentOrPreviousMonth: String,
    private val selectedCard: BankAccount?,
    private val month: CalendarTime
) : Function1<ApiResult, Observable<out ApiResult>> {
    override operator fun invoke(result: ApiResult): Observable<out ApiResult> = when (result) {
        is SuccessResult -> {
            val cards = (result.response as CardList).cards
            // With no selected card, the first card of the list is taken; with one, only an equal
            // card matches, and no match gives the account alone.
            val card = cards.firstOrNull { selectedCard == null || it == selectedCard }
            if (card == null) {
                Observable.just(SuccessResult(AccountDetails2(account)))
            } else {
                AccountsProvider().cardOperationsStream(account, currentOrPreviousMonth, card).observe()
                    .map { CardSummaryMapper(account, card, month, currentOrPreviousMonth)(it) }
            }
        }
        else -> {
            Observable.just(result)
        }
    }

    class CardSummaryMapper(
        private val account: Account,
        private val card: BankAccount,
        private val month: CalendarTime,
        private val currentOrPreviousMonth: String
    ) : Function1<ApiResult, ApiResult> {
        override operator fun invoke(result: ApiResult): ApiResult = when (result) {
            is SuccessResult -> {
                // The spending amount comes from card.amount, which buildCardSummary may have set
                // from an outstanding.
                val operations = (result.response as PaginatedOperations).operations

                SuccessResult(
                    AccountDetails2(
                        account,
                        operations = operations,
                        cardHolder = CardSpending(card, month, currentOrPreviousMonth, card.amount)
                    )
                )
            }
            else -> result
        }
    }
}
