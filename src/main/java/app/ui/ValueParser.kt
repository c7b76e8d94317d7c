package app.ui

/**
 * Interface for classes that parse
 * raw strings to [FormattedValue]
 * classes. See [FormattedValue] for notes on
 * implementors.
 *
 * @see FormattedValue
 */
interface ValueParser<T : FormattedValue> {

    /**
     * This method is called whenever a string needs to be
     * parsed to [FormattedValue]
     *
     * @param value String to be parsed
     *
     * @return a [FormattedValue] instance or null
     */
    fun parseValue(value: String?): T?
}
