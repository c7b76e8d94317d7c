/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_U string
 * resource.
 */
package app.ui

class PatternFormatterU : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_U)
    }
}
