/*
 * Formats money with the symbol formatter when it has a currency, and with the spaced formatter
 * otherwise; either default can be replaced.
 */
package app.ui

class AmountFormatter {

    companion object Formatting {
        fun format(
            money: Money,
            symbolFormatter: Formatter = Money.SIGNED_SYMBOL_AMOUNT_FORMATTER,
            spacedFormatter: Formatter = Money.SIGNED_SPACED_AMOUNT_FORMATTER
        ): String {
            return money.format(if (money.currency != null) symbolFormatter else spacedFormatter)
        }
    }
}
