/*
 * Routes log calls to three sinks. The open instance methods send debug text to LifecycleTracking
 * and warnings to ErrorLogs at WARNING level, so subclasses can override either. The companion and
 * Log2 expose static aliases that all forward to AppLogger.
 */
package app.ui

open class Logger {

    open fun logDebug(message : String){
        LifecycleTracking.log(message)
    }

    open fun logWarning(message : String){
        ErrorLogs.logMessage(message, LogLevel.WARNING)
    }

    companion object {
        /** The app log ([AppLogger]) under the names callers use. */
        @JvmField val log: AppLogger = AppLogger
        /**
         * log, log2 and instance all refer to the same AppLogger object, so switching between them
         * changes nothing.
         */
        @JvmField val log2: AppLogger = AppLogger
        @JvmField val instance: AppLogger = AppLogger

        @JvmStatic fun debug(message: String?) = AppLogger.debug(message)
        @JvmStatic fun info(message: String?) = AppLogger.info(message)
        @JvmStatic fun info(e: Throwable?) = AppLogger.info(e)
        @JvmStatic fun error(message: String?) = AppLogger.error(message)
        @JvmStatic fun error(e: Throwable?) = AppLogger.error(e)
        @JvmStatic fun error(message: String?, e: Throwable?) = AppLogger.error(message, e)
        /**
         * e, error and logError are overload aliases of AppLogger.error, and w maps to
         * AppLogger.warn. JvmStatic lets Java callers write Logger.e(...) without going through
         * Companion.
         */
        @JvmStatic fun e(message: String?, e: Throwable?) = AppLogger.error(message, e)
        @JvmStatic fun e(message: String?) = AppLogger.error(message)
        @JvmStatic fun w(message: String?) = AppLogger.warn(message)
        @JvmStatic fun logError(e: Throwable?) = AppLogger.error(e)
        @JvmStatic fun logError(message: String?) = AppLogger.error(message)
        @JvmStatic fun log(message: String, level: LogLevel, e: Throwable?) = AppLogger.log(message, level, e)
    }

    object Log2 {
        @JvmStatic fun verbose(message: String?) = AppLogger.verbose(message)
        @JvmStatic fun info(message: String?) = AppLogger.info(message)
        @JvmStatic fun info(e: Throwable?) = AppLogger.info(e)
    }
}
