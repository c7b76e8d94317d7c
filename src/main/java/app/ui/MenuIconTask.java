/*
 * TimerTask holding a menu; its run hands a MenuIconRefresh to the main thread, so the titles are
 * changed only there.
 */
package app.ui;

import android.view.Menu;

import java.util.TimerTask;

final class MenuIconTask extends TimerTask {

    final Menu menu;

    MenuIconTask(Menu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        ViewUtils.KeyframeGroup.runOnMainThread(new MenuIconRefresh(this));
    }

}
