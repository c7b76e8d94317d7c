/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_Y string
 * resource.
 */
package app.ui

class PatternFormatterY : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_Y)
    }
}
