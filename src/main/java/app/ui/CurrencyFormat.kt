package app.ui

import java.util.Currency

class CurrencyFormat {

    companion object {
        /**
         * Replaces a trailing "EUR" code in [amount] with the euro currency symbol.
         */
        fun appendCurrencySymbol(amount: String): String {
            var amount1 = amount
            // the last three characters are taken as the ISO code
            val isoCode = amount1.trim().toString().takeLast(3)
            try {
                if (isoCode == "EUR") {
                    val currency =
                        Currency.getInstance(isoCode)
                    // Only the code is removed, so "12,50 EUR" becomes "12,50 €" when the default
                    // locale's euro symbol is "€"; the space stays.
                    amount1 = amount.trim().toString().removeSuffix(isoCode) + currency.symbol
                }
            } catch (exception: IllegalArgumentException) {
                // not a valid ISO code; the text stays as it is
            }

            return amount1
        }

        /**
         * Replaces the currency symbol in [amount] with its ISO code, except for euros.
         */
        fun replaceCurrencySymbol(amount: String, currency: Currency): String {
            var amount1 = amount
            // Every occurrence of the symbol is replaced, e.g. "$5" with USD becomes "USD5" when
            // the default locale gives "$" as its symbol.
            when (currency.currencyCode) {
                "EUR" -> {}
                else -> {
                    amount1 = amount1.replace(
                        currency.symbol,
                        currency.currencyCode
                    )
                }
            }
            return amount1
        }
    }
}
