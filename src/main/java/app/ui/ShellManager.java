package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A shell process (sh, or su for the root shell) that runs the ShellCommands queued on it one at a
 * time: each is marked started, written to the shell followed by an echo of a marker and its exit
 * code, fed every output line up to the marker, then finished with that exit code. When the shell
 * process ends, the running and queued commands are terminated and the next get starts a new shell.
 */
public final class ShellManager {
    /** True while a shell writes a command to its process. */
    public static volatile boolean executing = false;
    /** True while a shell reads a command's output. */
    public static volatile boolean reading = false;
    private static ShellManager shell;
    private static ShellManager rootShell;

    private static final String MARKER = "F*D^W@#FGF";
    private final Process process;
    private final BufferedReader output;
    private final Writer input;
    private final List<ShellCommand> commands = new ArrayList<>();
    private int done = 0;
    private boolean closed = false;

    private ShellManager(String program) throws IOException {
        this.process = new ProcessBuilder(program).redirectErrorStream(true).start();
        this.output = new BufferedReader(new InputStreamReader(this.process.getInputStream(), "UTF-8"));
        this.input = new OutputStreamWriter(this.process.getOutputStream(), "UTF-8");
        Thread thread = new Thread(this::runCommands, "ShellManager " + program);
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized boolean isRootShellOpen() {
        return rootShell != null && !rootShell.isClosed();
    }

    /** The normal shell, started if none is running. */
    public static synchronized ShellManager getShell() throws IOException {
        if (shell == null || shell.isClosed()) {
            shell = new ShellManager("sh");
        }
        return shell;
    }

    /** The shell in use: the root shell when one is open, else the normal shell. */
    public static synchronized ShellManager getRootShell() throws IOException {
        return isRootShellOpen() ? rootShell : getShell();
    }

    /** Closes any root shell and starts a new one through su. */
    public static synchronized ShellManager getNewRootShell() throws IOException {
        if (rootShell != null) {
            rootShell.close("Shell closed");
        }
        rootShell = new ShellManager("su");
        return rootShell;
    }

    /** Starts the root shell unless one is open. */
    public static synchronized void openRootShell() throws IOException {
        if (!isRootShellOpen()) {
            getNewRootShell();
        }
    }

    /** Back to the normal shell: closes any root shell and starts the normal one if needed. */
    public static synchronized void openShell() throws IOException {
        if (rootShell != null) {
            rootShell.close("Shell closed");
            rootShell = null;
        }
        getShell();
    }

    /** Queues the command; it fails at once when this shell has ended. */
    public synchronized void add(ShellCommand shellCommand) throws IOException {
        if (this.closed) {
            throw new IOException("Unable to add commands to a closed shell");
        }
        this.commands.add(shellCommand);
        notifyAll();
    }

    /** Where the command stands in this shell's queue, for the log. */
    public synchronized String describe(ShellCommand shellCommand) {
        int index = this.commands.indexOf(shellCommand);
        if (index < 0) {
            return "Command is not queued on this shell (" + this.done + " commands run)";
        }
        return "Command is in position " + (this.done + index) + ", currently executing command at position " + this.done + " of " + (this.done + this.commands.size());
    }

    private synchronized boolean isClosed() {
        return this.closed;
    }

    private synchronized ShellCommand next() throws InterruptedException {
        while (!this.closed && this.commands.isEmpty()) {
            wait();
        }
        return this.closed ? null : this.commands.get(0);
    }

    private void runCommands() {
        String reason = "Shell ended";
        try {
            ShellCommand shellCommand;
            while ((shellCommand = next()) != null) {
                executing = true;
                shellCommand.setStarted();
                this.input.write(shellCommand.getCommand() + "\necho " + MARKER + " $?\n");
                this.input.flush();
                executing = false;
                reading = true;
                String line;
                int exitCode = -1;
                while ((line = this.output.readLine()) != null) {
                    int at = line.indexOf(MARKER);
                    if (at < 0) {
                        shellCommand.output(line);
                        continue;
                    }
                    // Output that ends without a newline shares its last line with the marker.
                    if (at > 0) {
                        shellCommand.output(line.substring(0, at));
                    }
                    try {
                        exitCode = Integer.parseInt(line.substring(at + MARKER.length()).trim());
                    } catch (NumberFormatException unused) {
                    }
                    break;
                }
                reading = false;
                if (line == null) {
                    break;
                }
                synchronized (this) {
                    if (this.closed) {
                        break;
                    }
                    this.commands.remove(0);
                    this.done++;
                }
                shellCommand.finish(exitCode);
            }
        } catch (IOException | InterruptedException e) {
            reason = String.valueOf(e.getMessage());
            RootCommands.logException("Shell failed", 2, e);
        } finally {
            executing = false;
            reading = false;
            close(reason);
        }
    }

    /** Ends the process and terminates the running and queued commands. */
    private void close(String reason) {
        List<ShellCommand> pending;
        synchronized (this) {
            if (this.closed) {
                return;
            }
            this.closed = true;
            pending = new ArrayList<>(this.commands);
            this.commands.clear();
            notifyAll();
        }
        try {
            this.input.write("\nexit 0\n");
            this.input.flush();
        } catch (IOException unused) {
        }
        this.process.destroy();
        for (ShellCommand shellCommand : pending) {
            shellCommand.terminate(reason);
        }
    }
}
