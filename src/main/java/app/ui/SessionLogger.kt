/*
 * A log section titled "Session tracking". Each helper prefixes its entry with the session call it
 * records and the given reason.
 */
package app.ui

internal object SessionLogger : LogSection() {

    override fun getSectionTitle(): String {
        return "Session tracking"
    }

    fun logExpired(reason: String) {
        addEntry("\"EISessionManager.setExpired is called because of $reason")
    }

    fun logCleanSession(reason: String) {
        addEntry("EISessionManager.cleanSession is called because of $reason")
    }

    fun logDisconnect(reason: String) {
        addEntry("EISessionManager.disconnect is called because of $reason")
    }

    /**
     * Same as the inherited version. Entries go into the section's bounded queue, which drops its
     * oldest entry when full.
     */
    override fun logMessage(message: String) {
        addEntry(message)
    }

    fun logInitSession(reason: String) {
        addEntry("EIApplication.initSession is called because of $reason")
    }
}
