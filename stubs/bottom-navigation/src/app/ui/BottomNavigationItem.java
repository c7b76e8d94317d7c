/*
 * Stand-in for the bottom navigation bar library's tab item (see BottomNavigation.java): a title
 * and an icon resource.
 */
package app.ui;

public class BottomNavigationItem {
    private final String title;
    private final int drawableRes;

    public BottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle() {
        return title;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
