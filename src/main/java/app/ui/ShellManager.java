package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The shell processes RootCommands and Shell run their commands in: one plain shell ("sh") and
 * one root shell ("su"), each opened on first use and kept open. Commands queued with add run one
 * after the other on the shell's own thread; each gets its output lines, then its exit code.
 */
public final class ShellManager {
    /** True while a command is being written to a shell. */
    public static volatile boolean executing = false;
    /** True while a shell's output is being read. */
    public static volatile boolean reading = false;

    private static ShellManager shell;
    private static ShellManager rootShell;

    // Echoed after each command with its exit status, so the end of its output can be found.
    private static final String END_MARKER = "F*D^W@#FGF";

    private final Process process;
    private final BufferedReader output;
    private final Writer input;
    private final List<ShellCommand> commands = new ArrayList<>();
    private int executed = 0;
    private boolean closed = false;

    private ShellManager(String command) throws IOException {
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        input = new OutputStreamWriter(process.getOutputStream(), "UTF-8");
        Thread worker = new Thread(this::runCommands, "ShellManager " + command);
        worker.setDaemon(true);
        worker.start();
    }

    public static synchronized ShellManager openShell() throws IOException {
        if (shell == null) {
            shell = new ShellManager("sh");
        }
        return shell;
    }

    /** Fails with an IOException where there is no su to start. */
    public static synchronized ShellManager openRootShell() throws IOException {
        if (rootShell == null) {
            rootShell = new ShellManager("su");
        }
        return rootShell;
    }

    public static boolean isRootShellOpen() {
        return rootShell != null;
    }

    public static ShellManager getShell() throws IOException {
        return openShell();
    }

    public static ShellManager getRootShell() throws IOException {
        return openRootShell();
    }

    /** Closes the open root shell, if any, and starts another. */
    public static synchronized ShellManager getNewRootShell() throws IOException {
        if (rootShell != null) {
            rootShell.process.destroy();
            rootShell = null;
        }
        return openRootShell();
    }

    /** A command added to a shell that has stopped ends at once with an error. */
    public ShellCommand add(ShellCommand command) {
        synchronized (this) {
            if (!closed) {
                commands.add(command);
                notifyAll();
                return command;
            }
        }
        command.terminate("Shell closed");
        return command;
    }

    /** Where the command stands in this shell's queue, for the waiting log. */
    public synchronized String describe(ShellCommand command) {
        return "Command is in position " + commands.indexOf(command) + " currently executing command at position "
                + executed + " and the number of commands is " + commands.size();
    }

    private void runCommands() {
        try {
            while (true) {
                ShellCommand command;
                synchronized (this) {
                    while (executed >= commands.size()) {
                        wait();
                    }
                    command = commands.get(executed);
                }
                executing = true;
                command.setStarted();
                input.write(command.getCommand() + "\necho " + END_MARKER + " $?\n");
                input.flush();
                executing = false;
                reading = true;
                String line;
                int exitCode = -1;
                while ((line = output.readLine()) != null) {
                    int marker = line.indexOf(END_MARKER);
                    if (marker < 0) {
                        command.output(line);
                        continue;
                    }
                    if (marker > 0) {
                        command.output(line.substring(0, marker));
                    }
                    exitCode = Integer.parseInt(line.substring(marker + END_MARKER.length()).trim());
                    break;
                }
                reading = false;
                if (line == null) {
                    break;
                }
                command.finish(exitCode);
                synchronized (this) {
                    executed++;
                }
            }
        } catch (IOException | InterruptedException | NumberFormatException e) {
            RootCommands.logException("Shell stopped", 2, e);
        }
        close();
    }

    // The stopped shell is forgotten, so the next use opens a new one, and every command still
    // queued ends with an error instead of being waited for forever.
    private void close() {
        executing = false;
        reading = false;
        List<ShellCommand> pending;
        synchronized (ShellManager.class) {
            if (shell == this) {
                shell = null;
            }
            if (rootShell == this) {
                rootShell = null;
            }
        }
        synchronized (this) {
            closed = true;
            pending = new ArrayList<>(commands.subList(Math.min(executed, commands.size()), commands.size()));
        }
        for (ShellCommand command : pending) {
            command.terminate("Shell closed");
        }
        process.destroy();
    }
}
