/*
 * An expandable debug row with a fixed photo icon whose only child is a DebugImageItem for the
 * given file. The row listens to that child itself. When the image has been measured, the row adds
 * the image height to its expanded height, so expanding reveals the whole image.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm_prod.bad.R;

import java.io.File;

/**
 * An {@link app.ui.ListItem2 ListItem} that displays a title and a {@link DebugImageItem DebugImage}.
 */
public final class DebugImageLoadItem extends app.ui.ExpandableItem implements DebugImageItem.ImageLoadListener
{
    public DebugImageLoadItem(String title, File imageFile)
    {
        super(R.layout.spid_debug_simple, false);
        this.setTitle(title);
        this.addChild(new DebugImageItem(imageFile, this));
    }

    @Override
    public Integer getArrowViewId()
    {
        return R.id.expand_IV;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent)
    {
        final View x = super.createView(inflater, parent);
        final ImageView iconBg = x.findViewById(R.id.icon_background);
        iconBg.setVisibility(View.VISIBLE);
        iconBg.setImageResource(R.drawable.spidengine_ic_insert_photo);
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

    @Override
    public void onImageLoaded(ImageView imageView)
    {
        // Each call adds the height again: a 300 px image grows the expanded height by 300 px for
        // every load reported.
        this.setExpandedHeight(this.getExpandedHeight() + imageView.getMeasuredHeight());
    }
}
