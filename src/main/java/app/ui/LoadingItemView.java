/*
 * Row view built on the common loading list-item layout. Its bindData does nothing, so any payload
 * is ignored.
 */
package app.ui;

import android.content.Context;

public final class LoadingItemView extends BaseItemView {
    public LoadingItemView(
    final Context context
    ) {
        super(context, com.cm_prod.bad.R.layout.common_listitem_loading);
    }

    @Override
    public void bindData(Object payload, final PagingItem pagingItem) {}
}
