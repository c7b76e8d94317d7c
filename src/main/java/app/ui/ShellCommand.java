package app.ui;

/**
 * One command line queued on a shell (see Shell and ShellManager): the shell marks it started,
 * hands it each output line and ends it with an exit code or an error. Callers wait on the
 * instance until isFinished(), so finishing notifies every waiter.
 */
public abstract class ShellCommand {
    private final String[] command;
    private final int id;
    private final boolean handlerEnabled;
    private boolean started = false;
    private boolean finished = false;
    private int exitCode = -1;

    public ShellCommand(int id, boolean handlerEnabled, String... command) {
        this.id = id;
        this.handlerEnabled = handlerEnabled;
        this.command = command;
    }

    public abstract void onOutput(int id, String line);

    public abstract void onError(int id, String reason);

    public abstract void onExit(int id, int exitCode);

    /** The command lines joined by newlines, as written to the shell. */
    public String getCommand() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < command.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(command[i]);
        }
        return sb.toString();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public synchronized void setStarted() {
        started = true;
    }

    public void output(String line) {
        onOutput(id, line);
    }

    public synchronized void finish(int exitCode) {
        this.exitCode = exitCode;
        this.finished = true;
        onExit(id, exitCode);
        notifyAll();
    }

    public synchronized void terminate(String reason) {
        this.finished = true;
        onError(id, reason);
        notifyAll();
    }
}
