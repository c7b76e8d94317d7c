/*
 * Formats a money amount for two-part display with two shared currency formats of the default
 * locale: one gives the amount rounded down to a whole number, the other only its fraction part.
 * Each call sets the shared format's currency from the amount's currency code before formatting. A
 * cached flag records whether the format shows a currency symbol, and that flag decides how each
 * method treats the symbol.
 */
package app.ui

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import kotlin.math.abs

internal object CurrencyFormatter2 {
    fun formatWithoutSymbol(money: Money): String {
        wholeFormat.currency = Currency.getInstance(money.currency)
        // With RoundingMode.DOWN and no fraction digits, 12.99 gives 12 and -12.99 gives -12.
        return if (hasCurrencySymbol) {
            wholeFormat.format(money.amount)
        } else {
            // Trims leading and trailing (Unicode) spaces left after removing the symbol
            wholeFormat.format(money.amount)
                .replace(wholeFormat.currency?.symbol ?: "", "")
                .replace(Regex("(^[ \\t\\xA0\\u1680\\u180e\\u2000-\\u200a\\u202f\\u205f\\u3000]*)|([ \\t\\xA0\\u1680\\u180e\\u2000-\\u200a\\u202f\\u205f\\u3000]*\$)"), "")
        }
    }

    fun formatWithSymbol(money: Money): String? {
        val currency = Currency.getInstance(money.currency)
        // The sign is dropped, so the fraction text for -12.34 matches that of 12.34.
        val amount = abs(money.amount)

        fractionFormat.currency = currency
        fractionFormat.maximumFractionDigits = currency.defaultFractionDigits

        return when {
            // A currency without fraction digits has no fraction text: the result is null when the
            // format shows a symbol, otherwise only the symbol passed through
            // replaceCurrencySymbol.
            currency.defaultFractionDigits == 0 -> {
                if (hasCurrencySymbol) {
                    null
                } else {
                    CurrencyFormat.replaceCurrencySymbol(currency.symbol, currency)
                }
            }

            hasCurrencySymbol -> {
                fractionFormat.format(amount).replace(currency.symbol, "")
            }

            else -> {
                CurrencyFormat.replaceCurrencySymbol(fractionFormat.format(amount), currency)
            }
        }
    }

    private val wholeFormat by lazy {
        NumberFormat.getCurrencyInstance().apply {
            roundingMode = RoundingMode.DOWN
            maximumFractionDigits = 0
            maximumIntegerDigits = Int.MAX_VALUE
        }
    }

    private val fractionFormat by lazy {
        NumberFormat.getCurrencyInstance().apply {
            maximumIntegerDigits = 0
        }
    }

    /**
     * Computed once and cached, so it reflects whatever currency wholeFormat holds at first
     * access; formatWithoutSymbol sets that currency just before it first reads this flag.
     */
    private val hasCurrencySymbol by lazy {
        val irrelevantAmount = Money(1.0, "EUR").amount
        val currency = wholeFormat.currency
        currency != null && wholeFormat.format(irrelevantAmount).contains(currency.symbol)
    }
}
