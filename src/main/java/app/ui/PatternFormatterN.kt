/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_N string
 * resource.
 */
package app.ui

class PatternFormatterN : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_N)
    }
}
