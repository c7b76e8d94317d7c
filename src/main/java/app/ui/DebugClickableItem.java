/*
 * A debug list row that uses the simple debug layout. It shows an optional icon in its icon
 * background view and makes a disclosure indicator visible once a click listener is present.
 * setOnClickListener2 shows the indicator when the listener is set after the view exists, and
 * createView checks for a listener already set.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm_prod.bad.R;

/**
 * An {@link app.ui.ListItem2 ListItem} with an optional icon, which shows a disclosure indicator when clickable.
 */
public final class DebugClickableItem extends app.ui.ListItem2
{
    private Integer iconResId;

    public DebugClickableItem(String title, String subtitle, Integer iconResId)
    {
        super(title, subtitle, R.layout.spid_debug_simple);
        this.iconResId = iconResId;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
        View x = super.createView(inflater, parent);
        Integer iconRes = iconResId;
        // Without an icon resource, the icon view keeps the visibility its layout defines.
        if (iconRes != null)
        {
            final ImageView iconBg = x.findViewById(R.id.icon_background);
            iconBg.setVisibility(View.VISIBLE);
            iconBg.setImageResource(iconRes);
        }
        if (this.clickListener != null)
        {
            view.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
        }
        return x;
    }

    @Override
    public void setOnClickListener2(final View.OnClickListener listener)
    {
        super.setOnClickListener2(listener);
        // A listener set before the view exists changes nothing here; the view is only touched
        // once it has been created.
        if (view != null)
        {
            view.findViewById(R.id.disclosure).setVisibility(View.VISIBLE);
        }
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
