/*
 * Shell command that appends each output line, plus a newline, to a buffer returned by toString,
 * and logs the line with its command id; error and exit callbacks do nothing.
 */
package app.ui;

public class CollectingCommand extends ShellCommand {
    private final StringBuilder output;

    @Override
    public void onError(int i, String str) {
    }

    @Override
    public void onExit(int i, int i2) {
    }

    public CollectingCommand(int i, boolean z, String... strArr) {
        super(i, z, strArr);
        this.output = new StringBuilder();
    }

    @Override
    public void onOutput(int i, String str) {
        this.output.append(str).append('\n');
        RootCommands.logTagged("Command", "ID: " + i + ", " + str);
    }

    public String toString() {
        return this.output.toString();
    }
}
