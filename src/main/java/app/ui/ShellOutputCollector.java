/*
 * Shell command that logs each output line and adds it to a caller's list, instead of the
 * inherited buffer, so Shell can read the results.
 */
package app.ui;

import java.util.List;

final class ShellOutputCollector extends CollectingCommand {
    private List collected;
    private Shell owner;

    ShellOutputCollector(Shell shell, int i, boolean z, String[] strArr, List list) {
        super(i, z, strArr);
        this.owner = shell;
        this.collected = list;
    }

    @Override
    public void onOutput(int i, String str) {
        RootCommands.logDebug(str);
        this.collected.add(str);
    }
}
