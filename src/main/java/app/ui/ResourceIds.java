/*
 * Exposes the view ids of a header's title and icon through static getters.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class ResourceIds
{
    private static final int iconId = R.id.header_icon;
    private static final int titleId = R.id.header_title;

    public static final int getTitleId()
    {
        return titleId;
    }

    public static final int getIconId()
    {
        return iconId;
    }
}
