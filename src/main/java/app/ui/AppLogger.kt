package app.ui

import android.util.Log

/**
 * The app's log: one level per method, each taking a message, an exception, or both.
 */
object AppLogger {
    private const val TAG = "App"

    @JvmStatic fun verbose(message: String?) { Log.v(TAG, message.toString()) }
    @JvmStatic fun verbose(e: Throwable?) { Log.v(TAG, e?.message.toString(), e) }
    @JvmStatic fun verbose(message: String?, e: Throwable?) { Log.v(TAG, message.toString(), e) }

    @JvmStatic fun debug(message: String?) { Log.d(TAG, message.toString()) }
    @JvmStatic fun debug(e: Throwable?) { Log.d(TAG, e?.message.toString(), e) }
    @JvmStatic fun debug(message: String?, e: Throwable?) { Log.d(TAG, message.toString(), e) }
    @JvmStatic fun debug(message: String?, tag: String?) { Log.d(tag ?: TAG, message.toString()) }

    @JvmStatic fun info(message: String?) { Log.i(TAG, message.toString()) }
    @JvmStatic fun info(e: Throwable?) { Log.i(TAG, e?.message.toString(), e) }
    @JvmStatic fun info(message: String?, e: Throwable?) { Log.i(TAG, message.toString(), e) }
    @JvmStatic fun info(message: String?, tag: String?) { Log.i(tag ?: TAG, message.toString()) }

    @JvmStatic fun warn(message: String?) { Log.w(TAG, message.toString()) }
    @JvmStatic fun warn(e: Throwable?) { Log.w(TAG, e?.message.toString(), e) }
    @JvmStatic fun warn(message: String?, e: Throwable?) { Log.w(TAG, message.toString(), e) }
    @JvmStatic fun warn(message: String?, tag: String?) { Log.w(tag ?: TAG, message.toString()) }

    @JvmStatic fun error(message: String?) { Log.e(TAG, message.toString()) }
    @JvmStatic fun error(e: Throwable?) { Log.e(TAG, e?.message.toString(), e) }
    @JvmStatic fun error(message: String?, e: Throwable?) { Log.e(TAG, message.toString(), e) }
    @JvmStatic fun error(message: String?, tag: String?) { Log.e(tag ?: TAG, message.toString()) }
    @JvmStatic fun error(e: Throwable?, tag: String?) { Log.e(tag ?: TAG, e?.message.toString(), e) }

    @JvmStatic fun logException(e: Throwable?) = error(e)
    @JvmStatic fun logMessage(message: String?) = info(message)
    @JvmStatic fun log(message: String?) = info(message)

    /** Logs at [level]; warnings and errors also go to [ErrorLogs]. */
    @JvmStatic
    @JvmOverloads
    fun log(message: String, level: LogLevel, e: Throwable? = null) {
        when (level) {
            LogLevel.ERROR, LogLevel.WARNING -> ErrorLogs.logMessage(message, level, e)
            else -> info(message, e)
        }
    }
}

/** The same log under the name other callers use. */
object AppLog {
    @JvmField val logger: AppLogger = AppLogger
    @JvmField val log: AppLogger = AppLogger
    @JvmStatic fun debug(message: String?) = AppLogger.debug(message)
    @JvmStatic fun warn(message: String?) = AppLogger.warn(message)
    @JvmStatic fun logException(e: Throwable?) = AppLogger.error(e)
}

/** Warnings of the animation code. */
object Trace {
    @JvmStatic fun warn(message: String?) = AppLogger.warn(message)
    @JvmStatic fun error(message: String?, e: Throwable?) = AppLogger.error(message, e)
}

/** The app log, for the files that log through a bare `log` or `logger`. */
val log: AppLogger get() = AppLogger
val logger: AppLogger get() = AppLogger

/** Sends [e] to the crash reporter without crashing (see [SilentExceptionReporter]). */
fun org.acra.ErrorReporter.reportSilentException(e: Throwable, level: LogLevel, message: String) =
    SilentExceptionReporter.report(this, e, level, message)
