/*
 * Formats Money values as currency strings for a pattern chosen by each subclass. A fresh
 * locale-based DecimalFormat is built on every call. It is tuned for screen readers, given the
 * value's currency or stripped of symbols, then the subclass pattern is applied. Non-Money input
 * yields null.
 */
package app.ui

import java.io.Serializable
import java.text.DecimalFormat
import java.util.Currency

abstract class CurrencyFormatter : Formatter, Serializable {

    /**
     * Read lazily, so the string resource is decoded only the first time a screen-reader format
     * needs it.
     */
    private val plusSign: String by lazy { getDecodedString(R.string.format_currency_plus_sign) }

    abstract fun getFormatPattern(): String

    /**
     * This getter creates a new formatter on each access, so the prefix, symbol and currency
     * changes made in format never carry over between calls.
     */
    protected open val currencyFormatter: DecimalFormat
        get() {
            val locale = EIApplication.getLocale()

            return (if (locale == null) DecimalFormat.getCurrencyInstance() else DecimalFormat.getCurrencyInstance(locale))!! as DecimalFormat
        }

    override fun format(value: Any?, vararg args: String): String? {
        if (value !is Money) {
            return null
        }

        val formatter = currencyFormatter

        // With a screen reader active, a space or no-break space after the sign is removed, so a
        // prefix of "- " becomes "-" and the sign is read as part of the number.
        if (AccessibilityAnnouncer.isScreenReaderActive()) {
            val minusSign = formatter.decimalFormatSymbols.minusSign.toString()
            formatter.negativePrefix = formatter.negativePrefix.replace("[$minusSign][ \u00A0]".toRegex(), minusSign)

            formatter.positivePrefix = formatter.positivePrefix.replace("[$plusSign][ \u00A0]".toRegex(), plusSign)
        }

        val money = value

        val currency = value.currency
        // With no currency code, both currency symbols are blanked, so the amount is printed
        // without any currency mark.
        if (currency == null || currency!!.isEmpty()) {
            val symbols = formatter.decimalFormatSymbols
            symbols.currencySymbol = ""
            symbols.internationalCurrencySymbol = ""
            // decimalFormatSymbols returns a copy, so the changes have to be set back
            formatter.decimalFormatSymbols = symbols

        } else {
            // Currency.getInstance throws IllegalArgumentException for a code that is not a known
            // ISO 4217 currency.
            formatter.currency = Currency.getInstance(currency)
        }

        // The subclass pattern is applied after the currency is set; this instance's symbols are
        // used to render it.
        formatter.applyPattern(getFormatPattern())

        // Trimming removes whitespace that can be left at either end when the currency symbol is
        // blank.
        return formatter.format(money.amount).trim()
    }
}
