/*
 * Swaps the action view of the menu's locate item: a show event puts a loader layout in it and a
 * hide event removes it. setMenu must be called first; until then both events do nothing.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.view.Menu;
import android.view.MenuItem;

import com.cm_prod.bad.R;

public final class MenuLoaderController extends SubscriptionHolder {

    /**
     * Null until setMenu is called; both handlers look the item up again on every event.
     */
    private Menu menu;

    public final void setMenu(Menu menu) {
        this.menu = menu;
    }


    @Override
    public void onShowEvent(EmptyResult emptyResult) {
        Intrinsics.checkNotNullParameter(emptyResult, "");
        Menu menu = this.menu;
        MenuItem menuItem = null;
        if (menu != null) {
            menuItem = menu.findItem(R.id.locate);
        }
        if (menuItem != null) {
            menuItem.setActionView(R.layout.re_menu_item_loader);
        }
    }

    @Override
    public void onHideEvent(ApiResult apiResult) {
        Intrinsics.checkNotNullParameter(apiResult, "");
        Menu menu = this.menu;
        MenuItem menuItem = null;
        if (menu != null) {
            menuItem = menu.findItem(R.id.locate);
        }
        if (menuItem != null) {
            // Clearing the action view removes the loader from the item.
            menuItem.setActionView(null);
        }
    }
}
