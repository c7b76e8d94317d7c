/*
 * Checks whether files exist by running ls in a shell and reading its output lines. checkBinary
 * queues an ls on the root shell when one is open, otherwise on the plain shell. It blocks in
 * awaitCommand until the command finishes and compares each line with the requested path. With no
 * match, it switches to a plain shell and, if asked, retries the same command in a fresh root
 * shell. findBinaryInPaths runs this check over fixed system directories, falls back to the PATH
 * directories only when none match, and stores the hits in RootCommands.foundPaths.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Shell {
    protected Shell() {
    }

    public static void initialize() {
        RootCommands.setShell(new Shell());
    }

    public boolean checkBinary(String str, boolean z) {
        ArrayList arrayList = new ArrayList();
        // The collector adds each output line to arrayList, so that list is the command's result.
        ShellOutputCollector shellOutputCollector = new ShellOutputCollector(this, 0, false, new String[]{"ls ".concat(String.valueOf(str))}, arrayList);
        try {
            if (!ShellManager.isRootShellOpen()) {
                ShellManager.getShell().add(shellOutputCollector);
                awaitCommand(shellOutputCollector);
            } else {
                ShellManager.getRootShell().add(shellOutputCollector);
                awaitCommand(shellOutputCollector);
            }
        } catch (Exception unused) {
            return false;
        }
        // ls on an existing file prints the path itself, so a trimmed line exactly equal to the
        // request, such as /system/bin/su, means found.
        for (String line : (List<String>) arrayList) {
            if (line.trim().equals(str)) {
                return true;
            }
        }
        // A failure to reopen the plain shell is ignored.
        try {
            RootCommands.setSuMode(false);
        } catch (Exception unused) {
        }
        // Earlier lines are cleared so that only the retry's output is checked; when z is false
        // the list stays empty and the result is false.
        arrayList.clear();
        if (z) {
            try {
                ShellManager.getNewRootShell().add(shellOutputCollector);
                awaitCommand(shellOutputCollector);
            } catch (Exception unused2) {
                return false;
            }
        }
        ArrayList arrayList2 = new ArrayList();
        arrayList2.addAll(arrayList);
        for (String line : (List<String>) arrayList2) {
            if (line.trim().equals(str)) {
                return true;
            }
        }
        return false;
    }

    public boolean findBinaryInPaths(String str) {
        // Cleared first so foundPaths reflects only this lookup.
        RootCommands.foundPaths.clear();
        ArrayList arrayList = new ArrayList();
        String[] strArr = {"/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};
        boolean z = false;
        RootCommands.logDebug("Checking for ".concat(String.valueOf(str)));
        RootCommands.logDebug("Trying second method");
        // Each directory ends in a slash, so the name is appended directly; checks run without the
        // root retry.
        for (int i = 0; i < 8; i++) {
            String str2 = strArr[i];
            if (RootCommands.isFileFound(str2 + str, false)) {
                RootCommands.logDebug(str + " was found here: " + str2);
                arrayList.add(str2);
                z = true;
            } else {
                RootCommands.logDebug(str + " was NOT found here: " + str2);
            }
        }
        // PATH is consulted only when no fixed directory matched; its entries lack a trailing
        // slash, so one is inserted.
        if (!z) {
            RootCommands.logDebug("Trying third method");
            try {
                List<String> pathDirectories = RootCommands.getPathDirectories();
                if (pathDirectories != null) {
                    for (String str3 : pathDirectories) {
                        if (RootCommands.isFileFound(str3 + "/" + str, false)) {
                            RootCommands.logDebug(str + " was found here: " + str3);
                            arrayList.add(str3);
                            z = true;
                        } else {
                            RootCommands.logDebug(str + " was NOT found here: " + str3);
                        }
                    }
                }
            } catch (Exception unused) {
                RootCommands.logDebug(str + " was not found, more information MAY be available with Debugging on.");
            }
        }
        // The reversal puts the last match first: hits in /sbin/ then /system/xbin/ give
        // foundPaths [/system/xbin/, /sbin/].
        Collections.reverse(arrayList);
        RootCommands.foundPaths.addAll(arrayList);
        ViewUtils.logger.verbose("root: ".concat(String.valueOf(z)));
        return z;
    }

    /**
     * Loops until the command reports finished, logging its description each pass. The finished
     * check is repeated inside the synchronized block so the thread does not wait after the
     * command has just ended, and wait returns on notify or after two seconds. Interrupts are
     * logged and the loop goes on. A command that has not started yet gets a diagnostic naming the
     * ShellManager flags, with the current stack trace, and the loop keeps waiting with no time
     * limit.
     */
    private void awaitCommand(ShellCommand shellCommand) throws Exception {
        Exception exception;
        while (!shellCommand.isFinished()) {
            RootCommands.logTagged("RootTools v3.4", ShellManager.getRootShell().describe(shellCommand));
            synchronized (shellCommand) {
                try {
                    if (!shellCommand.isFinished()) {
                        shellCommand.wait(2000L);
                    }
                } catch (InterruptedException e) {
                    ViewUtils.logger.info(e);
                }
            }
            if (!shellCommand.isStarted() && !shellCommand.isFinished()) {
                if (!ShellManager.executing && !ShellManager.reading) {
                    ViewUtils.logger.debug("Waiting for a command to be executed in a shell that is not executing and not reading! \n\n Command: " + shellCommand.getCommand());
                    exception = new Exception();
                    exception.setStackTrace(Thread.currentThread().getStackTrace());
                    ViewUtils.logger.info((Throwable) exception);
                } else if (!ShellManager.executing || ShellManager.reading) {
                    ViewUtils.logger.debug("Waiting for a command to be executed in a shell that is not reading! \n\n Command: " + shellCommand.getCommand());
                    exception = new Exception();
                    exception.setStackTrace(Thread.currentThread().getStackTrace());
                    ViewUtils.logger.info((Throwable) exception);
                } else {
                    ViewUtils.logger.debug("Waiting for a command to be executed in a shell that is executing but not reading! \n\n Command: " + shellCommand.getCommand());
                    exception = new Exception();
                    exception.setStackTrace(Thread.currentThread().getStackTrace());
                    ViewUtils.logger.info((Throwable) exception);
                }
            }
        }
    }
}
