/*
 * Formats a Money amount with a French-locale DecimalFormat, applying a pattern decoded from a
 * string resource, then appends the currency; input that is not a Money yields null.
 */
package app.ui

import java.text.DecimalFormat
import java.util.Locale

/**
 * Formats currencies with French style grouping
 */
class FrenchMoneyFormatter : CurrencyFormatter() {
    override fun getFormatPattern(): String {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_X)
    }

    override fun format(amount: Any?, vararg params: String): String? {
        if (amount !is Money) {
            return null
        }

        val formatter = DecimalFormat.getNumberInstance(Locale.FRENCH) as DecimalFormat
        formatter.applyPattern(getFormatPattern())
        var result = formatter.format(amount.amount)

        // append the currency when one is present
        if (amount.currency != null && amount.currency.isNotEmpty()) {
            // The currency is concatenated directly, with no separator added here.
            result += amount.currency
        }

        return result
    }
}
