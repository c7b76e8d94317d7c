package app.ui;

import android.content.Context;
import android.view.View;

import app.ui.akx;
import app.ui.ams;

/**
 * Simple row that passes its item to the given callback when tapped.
 */
public final class ActionItemView extends SimpleItemView {
    private final ams<ActionItem, akx> onClick;

    public ActionItemView(
    final Context context,
    final ams<? super ActionItem, akx> onClick
    ) {
        super(context);
        this.onClick = (ams<ActionItem, akx>) onClick;
    }

    @Override
    public void bindData(Object paramObject, final PagingItem paramPagingItem) {
        super.bindData(paramObject, paramPagingItem);
        TitledActionItem actionItem;
        // Other objects keep only the superclass binding and get no click listener.
        if (paramObject instanceof TitledActionItem) {
            actionItem = (TitledActionItem) paramObject;
        } else {
            actionItem = null;
        }
        if (actionItem != null) {
            setTitleText((CharSequence) actionItem.getTitle());
            // Action rows never show a chevron.
            setChevronIcon(null, true);
            View rootView = getRootView();
            if (rootView != null) {
                ActionItemView ci = this;
                TitledActionItem clickedItem = actionItem;
                // Each bind replaces the listener, so a tap always reports the item bound last.
                rootView.setOnClickListener((x) -> {
                    onRowClick(ci, x, clickedItem);
                });
            }
        }
    }

    private static final void onRowClick(ActionItemView ci, View v, TitledActionItem actionItem) {
        ci.onClick.invoke(actionItem);
    }
}
