/*
 * Runnable that removes the leading '*' placeholder from every item title of the task's menu,
 * through MenuIconHelper.undecorateMenuItem.
 */
package app.ui;

final class MenuIconRefresh implements Runnable {

    private MenuIconTask task;

    MenuIconRefresh(MenuIconTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        for (int i = 0; i < task.menu.size(); ++i) {
            MenuIconHelper.undecorateMenuItem(task.menu.getItem(i));
        }
    }
}
