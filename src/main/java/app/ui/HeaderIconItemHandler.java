/*
 * Colours an item's header from its state. A field at the title position makes the header visible
 * with the state's background colour. A field at the icon position tints the icon with the state's
 * colour.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cm_prod.bad.R;

public final class HeaderIconItemHandler extends LayoutPositionRule {

    public HeaderIconItemHandler() {
        super(ResourceIds.getTitleId(), ResourceIds.getIconId());
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        // A null item, or an item with no state, is styled as HELP.
        SpidItem.ItemState state = spidItem != null ? spidItem.getState() : null;
        if (state == null) {
            state = SpidItem.ItemState.HELP;
        }
        if (field.isAtPosition(ResourceIds.getTitleId())) {
            ViewGroup header = view.findViewById(R.id.header);
            if (header != null) {
                header.setVisibility(View.VISIBLE);
                Context context = view.getContext();
                header.setBackgroundColor(state.getBackgroundColor(context));
            }
        } else if (field.isAtPosition(ResourceIds.getIconId())) {
            ImageView headerIconView = view.findViewById(ResourceIds.getIconId());
            if (headerIconView != null) {
                Context context = view.getContext();
                headerIconView.setColorFilter(state.getColor(context));
            }
        }
        // The result is false in every case, so this styling never marks a field as handled.
        return false;
    }
}
