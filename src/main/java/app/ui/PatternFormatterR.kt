/*
 * Supplies CurrencyFormatter with its pattern, decoded from the currency_pattern_R string
 * resource.
 */
package app.ui

class PatternFormatterR : CurrencyFormatter()
{
    override fun getFormatPattern(): String
    {
        return EncodedStringLoader.getDecodedString(R.string.currency_pattern_R)
    }
}
