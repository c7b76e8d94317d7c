/*
 * Shows an ActionItem4 payload as a SimpleItemView row. It takes the title from the item, hides
 * the chevron2 image, and sends taps on the root view to the click callback given at construction,
 * passing the item that was bound.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ActionItemView extends SimpleItemView {
    private final Function1<ActionItem4, Unit> onClick;

    public ActionItemView(
    final Context context,
    final Function1<? super ActionItem4, Unit> onClick
    ) {
        super(context);
        // The cast narrows the wildcard callback type so onRowClick can invoke it with an
        // ActionItem4.
        this.onClick = (Function1<ActionItem4, Unit>) onClick;
    }

    @Override
    public void bindData(Object payload, final PagingItem pagingItem) {
        super.bindData(payload, pagingItem);
        ActionItem4 actionItem;
        // A payload of any other type, or null, sets no title and adds no click listener, so the
        // row keeps whatever the superclass bound.
        if (payload instanceof ActionItem4) {
            actionItem = (ActionItem4) payload;
        } else {
            actionItem = null;
        }
        if (actionItem != null) {
            setTitleText((CharSequence) actionItem.getTitle());
            setChevronIcon(null, true);
            View rootView = getRootView();
            if (rootView != null) {
                ActionItemView ci = this;
                // The listener captures the item, so a later bind with an ActionItem4 replaces it
                // and a recycled row reports the item it currently shows.
                ActionItem4 clickedItem = actionItem;
                rootView.setOnClickListener((x) -> {
                    onRowClick(ci, x, clickedItem);
                });
            }
        }
    }

    private static final void onRowClick(ActionItemView ci, View v, ActionItem4 actionItem) {
        ci.onClick.invoke(actionItem);
    }
}
