/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_Q string
 * resource.
 */
package app.ui

class PatternFormatterQ : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_Q)
    }
}
