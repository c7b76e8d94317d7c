package app.ui;

import java.util.List;

/**
 * A submenu ActionBarHelper adds to the action bar: its title (null for none), its icon (-1 for
 * none) and its entries, in order.
 */
public final class ActionBarSubmenu {
    private final String title;
    private final int iconRes;
    private final List<MenuEntry> menuEntries;

    public ActionBarSubmenu(String title, int iconRes, List<MenuEntry> menuEntries) {
        this.title = title;
        this.iconRes = iconRes;
        this.menuEntries = menuEntries;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public List<MenuEntry> getMenuEntries() {
        return menuEntries;
    }
}
