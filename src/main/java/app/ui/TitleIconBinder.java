/*
 * Binds a spinner row for a FolderItem: the title always shows the item's label, and a down-arrow
 * icon is shown only in unselected rows. shouldShow decides which slots appear, while the bind
 * methods fill and color them.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import android.widget.ImageView;
import android.widget.TextView;

import com.cm_prod.bad.R;

public final class TitleIconBinder implements ListSpinnerAdapter.SlotBinder {
    private final FolderItem item;

    public TitleIconBinder(FolderItem folderItem) {
        Intrinsics.checkNotNullParameter(folderItem, "");
        item = folderItem;
    }

    public final FolderItem getItem() {
        return item;
    }

    @Override
    public boolean shouldShow(ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(slot, "");
        boolean show = true;
        // When the row is selected, ICON falls through to default and gets false; TITLE is true in
        // both states, and any other slot is false.
        switch (slot) {
            case TITLE:
                break;
            case ICON:
                // the icon is only shown while not selected
                if (!selected) {
                    break;
                }
            default:
                show = false;
                break;
        }
        return show;
    }

    @Override
    public void bindTitle(TextView textView, ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(textView, "");
        Intrinsics.checkNotNullParameter(slot, "");

        // Unlike the icon, the title is set whatever slot is passed.
        textView.setText((CharSequence) item.getLabel());

        // Selected rows keep their current text color.
        if (!selected) {
            textView.setTextColor(BundleHelper.getResources().getColor(R.color.ds_new_primary_text_color));
        }
    }

    @Override
    public void bindIcon(ImageView imageView, ListSpinnerAdapter.Slot slot, boolean selected) {
        Intrinsics.checkNotNullParameter(imageView, "");
        Intrinsics.checkNotNullParameter(slot, "");
        if (slot == ListSpinnerAdapter.Slot.ICON) {
            // Only the ICON slot gets the arrow; for other slots the image is left as it is.
            imageView.setImageResource(R.drawable.ic_arrow_down);
        }
    }
}
