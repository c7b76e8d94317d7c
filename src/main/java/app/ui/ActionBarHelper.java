/*
 * Builds a fragment's action bar menu and routes taps on its optional submenu entries to a
 * listener. inflateMenu inflates the fragment's menu resource, strips items whose ids repeat, then
 * appends a submenu built from submenuConfig. handleItemSelected later finds the tapped entry in
 * that same configuration by its position and title. Both methods read the same submenuConfig, so
 * the entry ids and titles that inflateMenu creates must still match the configuration when a tap
 * arrives.
 */
package app.ui;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The fragment must be an ArgumentsFragment and sit in a BaseActivity, or the casts below
 * throw ClassCastException.
 */
public final class ActionBarHelper {
    private final Fragment fragment;
    private Listeners.ItemListener listener;
    private ActionBarSubmenu submenuConfig;

    public ActionBarHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public BaseActivity getHostActivity() {
        return (BaseActivity) this.fragment.getActivity();
    }

    public boolean isActionBarEnabled() {
        return true;
    }

    public int getDefaultMenuId() {
        // Returns the shared static BaseActivity.lastMenuRes, the same value inflateMenu compares
        // against before inflating.
        return BaseActivity.lastMenuRes;
    }

    public void inflateMenu(Menu menu, MenuInflater menuInflater) {
        // The fragment's host id is used as the menu resource. Inflation is skipped when it equals
        // BaseActivity.lastMenuRes, so only the duplicate pass and submenu step run on the
        // existing items.
        int menuRes = ((ArgumentsFragment) this.fragment).getHostId();
        if (menuRes != BaseActivity.lastMenuRes) {
            menuInflater.inflate(menuRes, menu);
        }
        ViewUtils.logger.debug("Inflating AB");
        // The first occurrence of each id goes into seenIds and every later one into duplicateIds.
        // For example, ids 5, 7, 5 give seen [5, 7] and duplicates [5].
        ArrayList seenIds = new ArrayList();
        ArrayList duplicateIds = new ArrayList();
        for (int i = 0; i < menu.size(); i++) {
            int itemId = menu.getItem(i).getItemId();
            if (seenIds.contains(Integer.valueOf(itemId))) {
                ViewUtils.logger.debug("Found duplicate id in AB : " + itemId);
                duplicateIds.add(Integer.valueOf(itemId));
            } else {
                seenIds.add(Integer.valueOf(itemId));
            }
        }
        // Removal waits until the scan ends, so the indices used by the loop above do not shift.
        // Each listed duplicate causes one removeItem call, so an id seen three times is removed
        // twice.
        Iterator<Integer> it = duplicateIds.iterator();
        while (it.hasNext()) {
            int duplicateId = it.next().intValue();
            ViewUtils.logger.debug("Removing from AB id : " + duplicateId);
            menu.removeItem(duplicateId);
        }
        ActionBarSubmenu config = this.submenuConfig;
        if (config != null) {
            // The submenu uses group 0, id 0 and order 1, and gets an empty title when the
            // configuration has none.
            SubMenu subMenu = menu.addSubMenu(0, 0, 1, config.getTitle() == null ? "" : this.submenuConfig.getTitle());
            ViewUtils.logger.debug("titre " + (this.submenuConfig.getTitle() != null ? this.submenuConfig.getTitle() : ""));
            if (this.submenuConfig.getTitle() != null) {
                // 5 combines the Android flags SHOW_AS_ACTION_IF_ROOM and
                // SHOW_AS_ACTION_WITH_TEXT, so a titled submenu also shows its text. An untitled
                // one uses only IF_ROOM (1).
                subMenu.getItem().setShowAsAction(5);
            } else {
                subMenu.getItem().setShowAsAction(1);
            }
            // Entries get ids 0, 1, 2 and so on in list order. handleItemSelected depends on this
            // numbering and also requires the title to match.
            int index = 0;
            for (MenuEntry menuEntry : this.submenuConfig.getMenuEntries()) {
                subMenu.addSubMenu(0, index, 0, menuEntry.getTitle());
                index++;
            }
            // -1 means no icon, and the item keeps whatever icon it has.
            if (this.submenuConfig.getIconRes() != -1) {
                subMenu.getItem().setIcon(this.submenuConfig.getIconRes());
            }
        }
    }

    public boolean handleItemSelected(MenuItem menuItem) {
        // Returns true once an entry matches, even when no listener is set, so the tap counts as
        // consumed. Returns false when nothing matches or there is no configuration, leaving the
        // item to other handlers.
        if (this.submenuConfig != null) {
            int i = 0;
            for (MenuEntry menuEntry : this.submenuConfig.getMenuEntries()) {
                if (menuItem.getItemId() == i && menuItem.getTitle().equals(menuEntry.getTitle())) {
                    Listeners.ItemListener itemListener = this.listener;
                    if (itemListener != null) {
                        itemListener.onItemSelected(menuEntry);
                    }
                    return true;
                }
                i++;
            }
        }
        return false;
    }
}
