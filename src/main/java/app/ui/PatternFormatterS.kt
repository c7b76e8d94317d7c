/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_S string
 * resource.
 */
package app.ui

class PatternFormatterS : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_S)
    }
}
