/*
 * An expandable debug row that uses the simple debug layout, with an optional icon and one child
 * property row per DebugProperty passed in. The constructor sets the title and subtitle and adds
 * the children in argument order. createView only adds the icon on top of the base view. The
 * arrow, title and subtitle ids tell the base class which views to use.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm_prod.bad.R;

/**
 * An {@link app.ui.ExpandableItem ExpandableItem} whose children are built from {@link DebugProperty DebugProperties}.
 */
public final class DebugIconItem extends app.ui.ExpandableItem
{
    private Integer iconResId;

    public DebugIconItem(String title, String subtitle, Integer iconResId, DebugProperty... properties)
    {
        super(R.layout.spid_debug_simple, false);
        this.iconResId = iconResId;
        this.setTitle(title);
        this.setSubtitle(subtitle);
        // With no properties, the row has no children.
        for (DebugProperty prop : properties)
        {
            this.addChild(new DebugPropertyItem(DebugProperty.getName(prop), DebugProperty.getValue(prop)));
        }
    }

    @Override
    public Integer getArrowViewId()
    {
        return R.id.expand_IV;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
        View x = super.createView(inflater, parent);
        Integer iconRes = iconResId;
        // A null icon leaves the icon background in the state its layout defines.
        if (iconRes != null)
        {
            final ImageView iconBg = x.findViewById(R.id.icon_background);
            iconBg.setVisibility(View.VISIBLE);
            iconBg.setImageResource(iconRes);
        }
        return x;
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

    /**
     * A name and a value, shown as a child property item.
     */
    public static final class DebugProperty
    {
        /**
         * The name and value are kept as given, null included; DebugPropertyItem shows a null
         * value as empty text.
         */
        private String name;
        private String value;

        public DebugProperty(String name, String value)
        {
            this.name = name;
            this.value = value;
        }

        /*package*/static String getValue(DebugProperty property) { return property.value; }
        /*package*/static String getName(DebugProperty property) { return property.name; }
    }
}
