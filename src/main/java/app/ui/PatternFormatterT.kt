/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_T string
 * resource.
 */
package app.ui

open class PatternFormatterT : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_T)
    }
}
