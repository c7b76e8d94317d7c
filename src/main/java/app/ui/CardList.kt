/*
 * Wrapper holding the list of cards, each typed as BankAccount.
 */
package app.ui

data class CardList (val cards: ArrayList<BankAccount>)
