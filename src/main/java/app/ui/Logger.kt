package app.ui

/**
 * Open so subclasses can redirect debug and warning messages.
 */
open class Logger {

    open fun logDebug(message : String){
        LifecycleTracking.log(message)
    }

    open fun logWarning(message : String){
        ErrorLogs.logMessage(message, LogLevel.WARNING)
    }
}
