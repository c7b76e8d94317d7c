/*
 * Holds a one-element array of a layout resource ID; the getter returns the shared array itself,
 * so a caller's change to it is seen by every other caller.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class LayoutIdHolder {
    private static final int[] layoutIds = new int[]{R.layout.spid_item_detail_card_colored };

    public static final int[] getLayoutIds() {
        return layoutIds;
    }
}
