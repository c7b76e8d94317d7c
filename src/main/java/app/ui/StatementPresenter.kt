/*
 * Routes a loaded card list either straight to a card's detail or into StatementFragment's card
 * list.
 */
package app.ui

class StatementPresenter(
    private var listener: StatementFragment,
    itemHandler: ItemHandler,
    subscriptions: SubscriptionHolder,
    predicate: EventFilter
) : BaseRouter(itemHandler, subscriptions, predicate) {
    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        val cardList = result.response as CardList
        // With exactly one card the list is skipped: its detail opens and the statement activity
        // finishes, so going back leaves both. Zero or several cards are listed instead.
        if (cardList.cards.size == 1) {
            listener.openCard(cardList.cards[0] as BankAccount)
            listener.activity?.finish()
        } else {
            listener.buildItems(cardList.cards)
        }
    }
}
