/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_V string
 * resource.
 */
package app.ui

class PatternFormatterV : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_V)
    }
}
