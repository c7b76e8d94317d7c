package app.ui

import java.io.Serializable
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** A rate in percent as the server sends it ("3,5 %" holds 3.5), read by [NumberParser2]. */
class Percentage(val value: Double) : FormattedValue(), Serializable {

    override fun toString(): String = "$value%"

    companion object {
        /** Two decimals in the app's locale, always signed, then " %": 3.5 gives "+3,50 %". */
        @JvmField val WITH_PLUS_SIGN_FORMATTER: Formatter = object : Formatter, Serializable {
            override fun format(value: Any?, vararg strings: String): String? =
                (value as? Percentage)?.let {
                    DecimalFormat("+#,##0.00' %';-#,##0.00' %'", DecimalFormatSymbols.getInstance(EIApplication.getLocale()))
                        .format(it.value)
                }
        }

        /** Null for null, empty or unreadable text. */
        @JvmStatic
        fun parse(value: String?): Percentage? = NumberParser2().parseNumber(value)
    }
}
