/*
 * Sends non-fatal exceptions to an ACRA ErrorReporter, tagged with level, description and
 * return-code custom fields. Every public path ends in doReport, which guards the shared
 * reporter's custom data with a fair lock. doReport sets the fields, sends the report, then
 * removes every LogField key so values do not carry over into later reports. reportOnce adds
 * deduplication through a bounded cache of recent report keys.
 */
package app.ui;

import android.util.LruCache;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.acra.ErrorReporter;

public final class SilentExceptionReporter {

    /**
     * Fair, so threads waiting for the reporter get it in arrival order.
     */
    private static final ReentrantLock lock = new ReentrantLock(true /* 'fairness' flag */);
    /**
     * Holds at most 100 recent reportOnce keys; the value is never read.
     */
    private static final LruCache<String, String> cache = new LruCache<String, String>(100);

    public static /* synthetic */ void reportDefault(ErrorReporter reporter, Throwable throwable, LogLevel logLevel, String message, int mask, Object unused) {
        // When bit 4 of mask is set the message is dropped and the report has no description;
        // other bits and the last argument are ignored.
        report(reporter, throwable, logLevel, (mask & 4) != 0 ? null : message);
    }

    public static final void report(ErrorReporter reporter, Throwable throwable, LogLevel logLevel, String message) {
        Checks.checkParameter(reporter, "");
        Checks.checkParameter(throwable, "");
        Checks.checkParameter(logLevel, "");

        // Plain reports carry DefaultResultCode.DEFAULT as their return code.
        doReport(reporter, throwable, logLevel, message, DefaultResultCode.DEFAULT);
    }

    public static final void reportWithCode(ErrorReporter reporter, Throwable throwable, String message, HasReturnCode resultCode) {
        Checks.checkParameter(reporter, "");
        Checks.checkParameter(throwable, "");
        Checks.checkParameter(resultCode, "");

        doReport(reporter, throwable, resultCode.returnCode().getLevel(), message, resultCode);
    }

    private static final void doReport(ErrorReporter reporter, Throwable throwable, LogLevel level, String description, HasReturnCode resultCode) {
        ViewUtils.logger.warn(throwable);

        try {
            // Waits at most two seconds, and on timeout the report is dropped with only an error
            // logged. An interrupt while waiting goes to the catch below.
            if (!lock.tryLock(2000L, TimeUnit.MILLISECONDS)) {
                ViewUtils.logger.error("handleSilentException call ignored because the lock is still not available after 2000ms");
            } else {
                try {
                    if (level != null) {
                        String tag = level.getLevelString();

                        if (tag != null) {
                            reporter.putCustomData(LogField.LEVEL.getKey(), tag);
                        }
                    }

                    // An empty description is treated like null, so no description field is
                    // written.
                    if (description != null && description.length() <= 0) {
                        description = null;
                    }

                    if (description != null) {
                        // Example: the message "disk" is stored as -_disk_-.
                        reporter.putCustomData(LogField.DESCRIPTION.getKey(), "-_" + description + "_-");
                    }

                    reporter.putCustomData(LogField.RETURN_CODE.getKey(), "-_" + resultCode.returnCode().getName() + "_-");

                    // send report
                    reporter.handleSilentException(throwable);

                    // clean state
                    for (LogField field : LogField.values()) {
                        reporter.removeCustomData(field.getKey());
                    }
                } finally {
                    // Released in finally, so a failing send cannot leave the lock held.
                    lock.unlock();
                }
            }
        } catch (Exception e) {
            // Failures while waiting or reporting are logged and never rethrown to the caller.
            ViewUtils.logger.warn(e);
        }
   }

    /**
     * Report a error only the first time, for the others will be ignored.
     * The report is considered the same if the object, error level and message are the same.
     */
    public static final void reportOnce(ErrorReporter reporter, Throwable throwable, LogLevel logLevel, String errmsg) {

        Checks.checkParameter(reporter, "");
        Checks.checkParameter(throwable, "");
        Checks.checkParameter(logLevel, "");
        Checks.checkParameter(errmsg, "");

        // The key joins the throwable's toString, the level string and the message, so distinct
        // throwables with the same toString count as one report.
        String key = throwable + logLevel.getLevelString() + errmsg;

        synchronized(cache) {
            // The check and put run under the cache monitor, and the report is sent while that
            // monitor is held. Once 100 newer keys evict a key, the same report can be sent again.
            if (!cache.snapshot().containsKey(key)) {
                SilentExceptionReporter.report(reporter, throwable, logLevel, errmsg);
                cache.put(key, key);
            }

            kotlin.Unit unit = kotlin.Unit.INSTANCE;
        }
    }

}
