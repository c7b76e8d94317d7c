package app.ui

import java.io.Serializable
import java.util.Locale

/**
 * An amount with its ISO currency code (the code may be missing). Parsed from the server's text
 * ("1 234,50 EUR", "-12.5EUR") and printed through one of the currency formatters below.
 */
class Money(val amount: Double, val currency: String?) : FormattedValue(), SignedNumber, Serializable {

    enum class SignDisplay { NONE, DEFAULT, ONLY_POSITIVE, ONLY_POSITIVE_GREEN, ONLY_NEGATIVE, ONLY_NEGATIVE_RED, POSITIVE_NEGATIVE }

    override fun isNull(): Boolean = amount == 0.0

    override fun isPositive(): Boolean = amount > 0.0

    override fun isNegative(): Boolean = amount < 0.0

    /** The sum of both amounts, in this amount's currency. */
    fun add(other: Money?): Money = Money(amount + (other?.amount ?: 0.0), currency ?: other?.currency)

    /** This amount less [other] (nothing taken off when it is missing), in this amount's currency. */
    fun substract(other: Money?): Money = Money(amount - (other?.amount ?: 0.0), currency ?: other?.currency)

    override fun equals(other: Any?): Boolean = other is Money && other.amount == amount && other.currency == currency

    override fun hashCode(): Int = amount.hashCode() * 31 + (currency?.hashCode() ?: 0)

    override fun toString(): String = "$amount${currency.orEmpty()}"

    companion object {
        @JvmField val SIGNED_SYMBOL_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterN()
        @JvmField val SYMBOL_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterQ()
        @JvmField val SIGNED_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterR()
        @JvmField val UNSIGNED_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterS()
        @JvmField val SIGNED_SPACED_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterT()
        @JvmField val UNSIGNED_SPACED_SYMBOL_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterU()
        @JvmField val SHORT_SYMBOL_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterV()
        @JvmField val COMPACT_SYMBOL_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterW()
        @JvmField val PHONE_AMOUNT_FORMATTER: CurrencyFormatter = PatternFormatterY()
        @JvmField val FRENCH_AMOUNT_FORMATTER: CurrencyFormatter = FrenchMoneyFormatter()

        /** The form the server reads back: plain decimal with a dot, then the currency code ("12.50EUR"). */
        @JvmField val WEBSERVICE_AMOUNT_FORMATTER: Formatter = object : Formatter, Serializable {
            override fun format(value: Any?, vararg strings: String): String? =
                (value as? Money)?.let { String.format(Locale.ROOT, "%.2f", it.amount) + it.currency.orEmpty() }
        }

        /** Null for null, blank or unreadable text. */
        @JvmStatic
        fun parse(value: String?): Money? = AmountParser().parseAmount(value)

        /** "12,50 EUR" becomes "12,50 €". */
        @JvmStatic
        fun replaceCurrencyWithSign(text: String?): String = CurrencyFormat.appendCurrencySymbol(text.orEmpty())
    }
}

typealias Amount = Money
