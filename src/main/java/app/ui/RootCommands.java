/*
 * Static front for shell checks and logging: a Shell set through setShell, or created on first
 * use, does the lookups. foundPaths holds the directories where findBinaryInPaths last found its
 * target, and isRooted checks for su.
 */
package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RootCommands {
    private static Shell shell;
    public static List<String> foundPaths = new ArrayList();
    private static boolean loggingEnabled = true;
    public static int defaultTimeout = 20000;

    public static void setShell(Shell shell2) {
        shell = shell2;
    }

    /**
     * Shell.initialize stores a new instance through setShell before it is returned.
     */
    private static final Shell getShell() {
        if (shell == null) {
            Shell.initialize();
        }
        return shell;
    }

    /**
     * true opens the root shell, false a plain one; an IOException reaches the caller.
     */
    public static void setSuMode(boolean z) throws IOException {
        if (z) {
            ShellManager.openRootShell();
        } else {
            ShellManager.openShell();
        }
    }

    public static boolean isFileFound(String str, boolean z) {
        return getShell().checkBinary(str, z);
    }

    public static boolean findBinary(String str) {
        return getShell().findBinaryInPaths(str);
    }

    public static List<String> getPathDirectories() {
        // If PATH is unset, getenv returns null and split throws.
        return Arrays.asList(System.getenv("PATH").split(":"));
    }

    public static boolean isRooted() {
        return findBinary("su");
    }

    public static void logDebug(String str) {
        logAtLevel(null, str, 3, null);
    }

    public static void logTagged(String str, String str2) {
        logAtLevel(str, str2, 3, null);
    }

    public static void logException(String str, int i, Exception exc) {
        logAtLevel(null, str, i, exc);
    }

    /**
     * Null or empty messages are skipped. Level 1 logs verbose, 2 logs an error plus the
     * exception, 3 logs debug, and other levels log nothing.
     */
    public static void logAtLevel(String str, String str2, int i, Exception exc) {
        if (str2 != null && !str2.equals("")) {
            if (i == 1) {
                ViewUtils.logger.verbose(str2);
            } else if (i == 2) {
                ViewUtils.logger.error(str2);
                ViewUtils.logger.info((Throwable) exc);
            } else if (i == 3) {
                ViewUtils.logger.debug(str2);
            }
        }
    }
}
