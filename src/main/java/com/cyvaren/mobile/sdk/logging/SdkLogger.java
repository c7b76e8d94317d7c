/*
 * Sends SDK log calls to Android's Log, gated by level and by the caller's package. The log*
 * methods put the caller's class, method and line in front of the message, found by walking the
 * current stack. The *From variants also put the source object's simple class name first. All of
 * them pass the result to the matching print* method with a fixed tag. Each print* method goes on
 * only if the level admits it and a filter set through setFilter enables the caller's package,
 * then hands off to a split* method that writes the text in chunks. appendToFile serializes writes
 * to the log file on a shared lock object.
 */
package com.cyvaren.mobile.sdk.logging;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.cyvaren.mobile.sdk._internal.Log2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class SdkLogger implements com.cyvaren.mobile.sdk.log.Logger {
    /**
     * The split methods use the literal 4000 rather than this constant, so changing the chunk size
     * means editing them as well.
     */
    private static final int MAX_MESSAGE_LENGTH = 4000;
    /**
     * closeParen, classOpen and locationSeparator hold the same text as the literals the *From
     * methods and getLocation build their prefixes from, so editing these fields does not change
     * the output.
     */
    private final String closeParen;
    private final String classOpen;
    private final String locationSeparator;
    private final boolean fileLoggingEnabled;
    /**
     * Maps a package prefix to whether logging is on for callers in that package; it is empty
     * after construction, so nothing is logged until setFilter adds a prefix that matches.
     */
    private final Map<String, Boolean> filters;
    /**
     * Zero-length array used only as the monitor that appendToFile synchronizes on.
     */
    private final Object[] fileLock;
    /**
     * Public and not final, so other code may replace it or set it to null; appendToFile returns
     * false when it is null.
     */
    public File logFile;
    public final String logFileName;
    /**
     * Same pattern as the literal that currentTimestamp passes to DateFormat.
     */
    public final String DATE_FORMAT;
    public final String logTag;
    /**
     * The constructor fixes this to VERBOSE, which lets every level through the print* checks.
     */
    public final LogLevel level;

    /**
     * Higher numbers are more detailed, and a level enables every category whose number is at or
     * below its own; INFO (3) passes info, warning and error but fails debug because 3 >= 4 is
     * false, and NONE (0) passes nothing.
     */
    public enum LogLevel {
        VERBOSE(5), DEBUG(4), INFO(3), WARNING(2), ERROR(1), NONE(0);

        private final int level;

        LogLevel(int level) {
            this.level = level;
        }

        /**
         * Unlike the other checks this tests equality, which for these six constants means the
         * same as level >= 5.
         */
        public boolean isVerbose() {
            return this.level == VERBOSE.level;
        }

        public boolean isDebugEnabled() {
            return this.level >= DEBUG.level;
        }

        public boolean isInfoEnabled() {
            return this.level >= INFO.level;
        }

        public boolean isWarningEnabled() {
            return this.level >= WARNING.level;
        }

        public boolean isErrorEnabled() {
            return this.level >= ERROR.level;
        }
    }

    /**
     * Every instance starts with the same tag, the VERBOSE level, empty filters and a log file
     * path under the external storage directory.
     */
    @Inject
    public SdkLogger() {
        this.logTag = "example_capture_kit";
        this.level = LogLevel.VERBOSE;
        this.fileLoggingEnabled = false;
        this.filters = new HashMap();
        this.closeParen = ")";
        this.classOpen = "> (";
        this.locationSeparator = " > ";
        this.logFileName = "/.example_capture_kit.txt";
        this.DATE_FORMAT = "dd.MM.yyyy_kk.mm.ss";
        this.fileLock = new Object[0];
        // The path is the absolute external-storage directory followed by logFileName, which
        // already begins with a slash; the file is not created here, because appendToFile creates
        // it on the first write.
        this.logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + this.logFileName);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void setFilter(String packagePrefix, boolean enabled) {
        this.filters.put(packagePrefix, Boolean.valueOf(enabled));
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logVerbose(String message) {
        printVerbose("example_capture_kit", getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logDebug(String message) {
        printDebug("example_capture_kit", getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logInfo(String message) {
        printInfo("example_capture_kit", getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logWarning(String message) {
        printWarning("example_capture_kit", getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logError(String message) {
        printError("example_capture_kit", getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logVerbose(String message, Throwable throwable) {
        printVerbose("example_capture_kit", getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logDebug(String message, Throwable throwable) {
        printDebug("example_capture_kit", getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logInfo(String message, Throwable throwable) {
        printInfo("example_capture_kit", getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logWarning(String message, Throwable throwable) {
        printWarning("example_capture_kit", getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logError(String message, Throwable throwable) {
        printError("example_capture_kit", getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logVerbose(Throwable throwable) {
        // With no message, the location alone is the text, and the throwable is passed along with
        // it.
        printVerbose("example_capture_kit", getLocation(), throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logDebug(Throwable throwable) {
        printDebug("example_capture_kit", getLocation(), throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logInfo(Throwable throwable) {
        printInfo("example_capture_kit", getLocation(), throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logWarning(Throwable throwable) {
        printWarning("example_capture_kit", getLocation(), throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logError(Throwable throwable) {
        printError("example_capture_kit", getLocation(), throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logVerboseFrom(Object source, String message) {
        // The prefix is "> (" plus the source's simple class name plus ")", then the location; a
        // null source throws NullPointerException at getClass, and an anonymous source gives an
        // empty name because getSimpleName is used directly here rather than getClassSimpleName.
        printVerbose("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logDebugFrom(Object source, String message) {
        printDebug("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logInfoFrom(Object source, String message) {
        printInfo("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logWarningFrom(Object source, String message) {
        printWarning("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logErrorFrom(Object source, String message) {
        printError("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logVerboseFrom(Object source, String message, Throwable throwable) {
        printVerbose("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logDebugFrom(Object source, String message, Throwable throwable) {
        printDebug("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logInfoFrom(Object source, String message, Throwable throwable) {
        printInfo("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logWarningFrom(Object source, String message, Throwable throwable) {
        printWarning("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void logErrorFrom(Object source, String message, Throwable throwable) {
        printError("example_capture_kit", "> (" + source.getClass().getSimpleName() + ")" + getLocation() + " " + message, throwable);
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printVerbose(String tag, String message) {
        // Because && short-circuits, the stack walk in isEnabledForCaller is skipped when the
        // level is off; the filter tests the package of the first caller outside SdkLogger and
        // Log2, not the tag.
        if (this.level.isVerbose() && isEnabledForCaller()) {
            splitVerbose(tag, message);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printDebug(String tag, String message) {
        // Passes for the DEBUG and VERBOSE levels.
        if (this.level.isDebugEnabled() && isEnabledForCaller()) {
            splitDebug(tag, message);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printInfo(String tag, String message) {
        if (this.level.isInfoEnabled() && isEnabledForCaller()) {
            splitInfo(tag, message);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printWarning(String tag, String message) {
        if (this.level.isWarningEnabled() && isEnabledForCaller()) {
            splitWarning(tag, message);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printError(String tag, String message) {
        if (this.level.isErrorEnabled() && isEnabledForCaller()) {
            splitError(tag, message);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printVerbose(String tag, String message, Throwable throwable) {
        // Same gate as the two-argument form; the throwable reaches Log only when the message
        // passes the gate.
        if (this.level.isVerbose() && isEnabledForCaller()) {
            splitVerboseWithThrowable(tag, message, throwable);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printDebug(String tag, String message, Throwable throwable) {
        if (this.level.isDebugEnabled() && isEnabledForCaller()) {
            splitDebugWithThrowable(tag, message, throwable);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printInfo(String tag, String message, Throwable throwable) {
        if (this.level.isInfoEnabled() && isEnabledForCaller()) {
            splitInfoWithThrowable(tag, message, throwable);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printWarning(String tag, String message, Throwable throwable) {
        if (this.level.isWarningEnabled() && isEnabledForCaller()) {
            splitWarningWithThrowable(tag, message, throwable);
        }
    }

    @Override // com.cyvaren.mobile.sdk.log.Logger
    public void printError(String tag, String message, Throwable throwable) {
        if (this.level.isErrorEnabled() && isEnabledForCaller()) {
            splitErrorWithThrowable(tag, message, throwable);
        }
    }

    // Logs the message in chunks of at most 4000 characters
    private void splitVerbose(String tag, String message) {
        // A 9000-character message goes out as three entries of 4000, 4000 and 1000 characters,
        // with each call recursing on the remainder; a null message passed straight to a print*
        // method throws NullPointerException here.
        if (message.length() > 4000) {
            Log.v(tag, message.substring(0, 4000));
            splitVerbose(tag, message.substring(4000));
            return;
        }
        Log.v(tag, message);
    }

    private void splitDebug(String tag, String message) {
        if (message.length() > 4000) {
            Log.d(tag, message.substring(0, 4000));
            splitDebug(tag, message.substring(4000));
            return;
        }
        Log.d(tag, message);
    }

    private void splitInfo(String tag, String message) {
        if (message.length() > 4000) {
            Log.i(tag, message.substring(0, 4000));
            splitInfo(tag, message.substring(4000));
            return;
        }
        Log.i(tag, message);
    }

    private void splitWarning(String tag, String message) {
        if (message.length() > 4000) {
            Log.w(tag, message.substring(0, 4000));
            splitWarning(tag, message.substring(4000));
            return;
        }
        Log.w(tag, message);
    }

    private void splitError(String tag, String message) {
        if (message.length() > 4000) {
            Log.e(tag, message.substring(0, 4000));
            splitError(tag, message.substring(4000));
            return;
        }
        Log.e(tag, message);
    }

    // The throwable is attached to the first chunk only
    private void splitVerboseWithThrowable(String tag, String message, Throwable throwable) {
        // For 9000 characters, the first 4000-character entry carries the throwable, and the
        // remaining 5000 go through splitVerbose as entries of 4000 and 1000 without it.
        if (message.length() > 4000) {
            Log.v(tag, message.substring(0, 4000), throwable);
            splitVerbose(tag, message.substring(4000));
            return;
        }
        Log.v(tag, message, throwable);
    }

    private void splitDebugWithThrowable(String tag, String message, Throwable throwable) {
        if (message.length() > 4000) {
            Log.d(tag, message.substring(0, 4000), throwable);
            splitDebug(tag, message.substring(4000));
            return;
        }
        Log.d(tag, message, throwable);
    }

    private void splitInfoWithThrowable(String tag, String message, Throwable throwable) {
        if (message.length() > 4000) {
            Log.i(tag, message.substring(0, 4000), throwable);
            splitInfo(tag, message.substring(4000));
            return;
        }
        Log.i(tag, message, throwable);
    }

    private void splitWarningWithThrowable(String tag, String message, Throwable throwable) {
        if (message.length() > 4000) {
            Log.w(tag, message.substring(0, 4000), throwable);
            splitWarning(tag, message.substring(4000));
            return;
        }
        Log.w(tag, message, throwable);
    }

    private void splitErrorWithThrowable(String tag, String message, Throwable throwable) {
        if (message.length() > 4000) {
            Log.e(tag, message.substring(0, 4000), throwable);
            splitError(tag, message.substring(4000));
            return;
        }
        Log.e(tag, message, throwable);
    }

    // Describes the first stack frame after this logger that belongs neither to it nor to Log2
    private String getLocation() {
        // The walk starts at the top of the thread's stack, so frames before the first logger
        // frame, such as the getStackTrace call itself, are skipped until foundLogger is set. Any
        // class whose name starts with SdkLogger's name counts as the logger, including nested
        // ones such as SdkLogger$LogLevel. Log2 frames are skipped too, so a call through Log2
        // reports Log2's caller.
        String name = SdkLogger.class.getName();
        boolean foundLogger = false;
        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            try {
                if (!foundLogger) {
                    if (stackTraceElement.getClassName().startsWith(name)) {
                        foundLogger = true;
                    }
                } else if (!(stackTraceElement.getClassName().startsWith(name) || stackTraceElement.getClassName().equals(Log2.class.getName()))) {
                    return " > " + getClassSimpleName(Class.forName(stackTraceElement.getClassName())) + ":" + stackTraceElement.getMethodName() + ":" + stackTraceElement.getLineNumber();
                }
            } catch (ClassNotFoundException e) {
            }
        }
        // Returned when no frame outside the logger and Log2 is found, or when no such class can
        // be loaded.
        return "[]: ";
    }

    // Logging is enabled only if a filter matches the caller's package
    private boolean isEnabledForCaller() {
        // Finds the package of the same frame that getLocation describes. The first key in HashMap
        // iteration order that is a prefix of that package decides, so when overlapping prefixes
        // such as "x" and "x.y" are both set, which one applies is unspecified. If no key matches,
        // including when the map is empty, the message is dropped.
        String callerPackage = getCallerPackage(SdkLogger.class.getName());
        for (String prefix : this.filters.keySet()) {
            if (callerPackage.startsWith(prefix)) {
                return this.filters.get(prefix).booleanValue();
            }
        }
        return false;
    }

    /**
     * Same stack walk as getLocation but returns the package name; when no caller is found, the
     * fallback string is matched against the filter prefixes as if it were a package.
     */
    private static String getCallerPackage(String loggerClassName) {
        boolean foundLogger = false;
        for (StackTraceElement stackTraceElement : Thread.currentThread().getStackTrace()) {
            try {
                if (!foundLogger) {
                    if (stackTraceElement.getClassName().startsWith(loggerClassName)) {
                        foundLogger = true;
                    }
                } else if (!stackTraceElement.getClassName().startsWith(loggerClassName) && !stackTraceElement.getClassName().equals(Log2.class.getName())) {
                    return getPackageName(Class.forName(stackTraceElement.getClassName()));
                }
            } catch (ClassNotFoundException e) {
            }
        }
        return "[]: ";
    }

    /**
     * Anonymous classes have an empty simple name, so the name of the nearest enclosing class that
     * has one is used; reaching a null enclosing class yields the empty string.
     */
    private static String getClassSimpleName(Class<?> cls) {
        if (cls == null) {
            return "";
        }
        return TextUtils.isEmpty(cls.getSimpleName()) ? getClassSimpleName(cls.getEnclosingClass()) : cls.getSimpleName();
    }

    /**
     * When the package name is empty, falls back through enclosing classes, and returns the empty
     * string once none remains.
     */
    private static String getPackageName(Class<?> cls) {
        if (cls == null) {
            return "";
        }
        return TextUtils.isEmpty(cls.getPackage().getName()) ? getPackageName(cls.getEnclosingClass()) : cls.getPackage().getName();
    }

    /**
     * Appends one line to logFile, with each value followed by a semicolon and then a newline, so
     * ("a", "b") writes "a;b;". Returns true after a successful write, and false when logFile is
     * null or any IOException occurs.
     */
    private boolean appendToFile(String... values) {
        BufferedWriter bufferedWriter = null;
        try {
            // Holding the lock keeps lines from concurrent callers whole and in sequence, for
            // writers that go through this method.
            synchronized (this.fileLock) {
                if (this.logFile != null) {
                    // Creates the file only if it does not exist yet; the FileWriter in append
                    // mode keeps the earlier lines.
                    this.logFile.createNewFile();
                    bufferedWriter = new BufferedWriter(new FileWriter(this.logFile, true), 1024);
                    for (String value : values) {
                        bufferedWriter.write(value + ";");
                    }
                    bufferedWriter.write("\n");
                    // The close in finally runs again after this one, and closing an already
                    // closed BufferedWriter has no effect.
                    bufferedWriter.close();
                    return true;
                }
                return false;
            }
        } catch (IOException e) {
            return false;
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Formats the current time with the same pattern as DATE_FORMAT, using Android's DateFormat
     * and a Calendar in the default time zone.
     */
    public String currentTimestamp() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(System.currentTimeMillis()));
        return DateFormat.format("dd.MM.yyyy_kk.mm.ss", instance).toString();
    }
}
