package app.ui

/**
 * Singleton Logger that prefixes debug and warning messages with "Mailbox - " before passing them
 * to the base class.
 */
object MailboxLogger : Logger() {

    override fun logDebug(message: String) {
        super.logDebug("Mailbox - $message")
    }

    override fun logWarning(message: String) {
        super.logWarning("Mailbox - $message")
    }
}
