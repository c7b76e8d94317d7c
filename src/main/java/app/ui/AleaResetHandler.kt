/*
 * Writes two log entries: a debug line that embeds the given reason in brackets, then a warning
 * read from a decoded string resource.
 */
package app.ui

import com.cm_prod.bad.R

object AleaResetHandler : Logger() {
    fun clearAlea(reason: String) {
        logDebug("Secure Auth - Alea cleared (set to -1) because [" + reason + "]")
        logWarning(getDecodedString(R.string.logger_alea_clear_log))
    }
}
