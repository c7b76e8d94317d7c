package app.ui

/** Logger for NFC payment data exchange in both directions. */
object NfcPaymentLogger : LogSection() {
    /** Logs the received and sent payment data. */
    fun logTransferData(
        received: HashMap<String, Any>?,
        sent: HashMap<String, Any>?,
    ) {
        // Each non-null map adds one entry of "k : v" pairs joined by ", ". A null map adds
        // nothing.
        received?.let { addEntry("Received data : \n ${it.entries.joinToString { (k, v) -> "$k : $v" }}") }
        sent?.let { addEntry("Sent data : \n ${it.entries.joinToString { (k, v) -> "$k : $v" }}") }
    }

    override fun getSectionTitle(): String = "NFC Payment data"
}
