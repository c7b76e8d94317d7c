package app.ui

import java.io.Serializable

/**
 * A wrapper for storing and formatting IBANs.
 *
 * The raw string is available as [rawValue]
 */
class Iban(val rawValue: String?) : FormattedValue(), Serializable {
    /**
     * The three formatters are created once and shared by every caller. Each getter returns the
     * same instance every time, so these formatters must not hold per-call state.
     */
    companion object {
        private val DEFAULT_IBAN_FORMATTER: Formatter = NationalIdFormatter()
        private val NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: IbanFormatterNoBankCode = IbanFormatterNoBankCode()
        private val NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER: Formatter = ShortNationalIdFormatter()

        /**
         * Method to return the default IBAN formatter
         *
         * @return - returns the DEFAULT_IBAN_FORMATTER
         */
        val defaultFormatter: Formatter
            get() = DEFAULT_IBAN_FORMATTER

        /**
         * Method to return the NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER IBAN formatter
         *
         * @return - returns the NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER
         */
        val noBankCodeFormatter: IbanFormatterNoBankCode
            get() = NO_BANK_CODE_AND_NO_PREFIX_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER

        /**
         * Method to return the NO_SUFFIX_ACCOUNT_NUMBER IBAN formatter
         *
         * @return - returns the NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER
         */
        val noSuffixFormatter: Formatter
            get() = NO_SUFFIX_ACCOUNT_NUMBER_IBAN_FORMATTER
    }
}
