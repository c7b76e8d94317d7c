package app.ui

/**
 * Formats IBANs that do not have a bank code
 */
class IbanFormatterNoBankCode : NationalIdFormatter() {
    /**
     * Example: a 21-character value becomes characters 5–9, 10–12 skipped, 13–18, then 19–20,
     * giving groups of 5, 6 and 2.
     */
    override fun formatDefault(iban: String): String {
        val cleaned: String = BundleHelper.normalize(iban)

        // only values of at least 21 characters are reformatted
        if (cleaned.length >= 21) {
            val branchNumber: String = cleaned.substring(5, 10)
            val accountNumber: String = cleaned.substring(13, 19)
            val suffix: String = cleaned.substring(19, 21)

            return "$branchNumber $accountNumber $suffix"
        }
        // Shorter values are returned as they were passed in, not in cleaned form.
        return iban
    }
}
