package app.ui


/** Logs errors while loading the preferred account. */
object PreferredAccountErrorLogger {
    /** Logs the loading error. */
    fun logLoadError(throwable: Throwable?) {
        // A null throwable is passed through unchanged with the same message and level.
        ErrorLogs.logMessage(
            "Error while loading preferred account from SDSF_liste_comptes_preferes falling back to PRC2.html",
            LogLevel.ERROR,
            throwable,
        )
    }
}
