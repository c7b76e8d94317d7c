package app.ui


/** NFC payment events. */
enum class NfcEvent : HasReturnCode {
    /** Payment data shared. */
    DATA_SHARED {
        // Info level: sharing payment data is recorded as an event, not an error.
        override fun returnCode(): ReturnCode = ReturnCode("NFC_PAY", LogLevel.INFO, 60)
    }
}
