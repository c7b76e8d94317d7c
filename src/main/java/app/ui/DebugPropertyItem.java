/*
 * A debug row that shows a name as its title and a value as its subtitle in the property layout.
 */
package app.ui;

import com.cm_prod.bad.R;

/**
 * An {@link app.ui.ListItem2 ListItem} which displays a name value property.
 */
public final class DebugPropertyItem extends app.ui.ListItem2
{
    public DebugPropertyItem(String name, String value)
    {
        super(R.layout.spid_debug_properties);
        this.setTitle(name);
        this.setSubtitle(value);
    }

    @Override
    public void setSubtitle(CharSequence subtitle)
    {
        // A null value is shown as empty text instead of being passed on as null.
        super.setSubtitle(subtitle != null ? subtitle : "");
    }

    @Override
    public int getSubtitleViewId()
    {
        return androidx.loader.R.id.text;
    }

    @Override
    public int getTitleViewId()
    {
        return androidx.loader.R.id.title;
    }
}
