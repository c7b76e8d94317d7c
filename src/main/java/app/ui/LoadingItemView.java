package app.ui;

import android.content.Context;

/**
 * Placeholder row shown while loading; its layout is static, so binding does nothing.
 */
public final class LoadingItemView extends BaseItemView {
    public LoadingItemView(
    final Context paramContext
    ) {
        super(paramContext, com.cm_prod.bad.R.layout.common_listitem_loading);
    }

    @Override
    public void bindData(Object paramAnyxx, final PagingItem paramPagingItem) {}
}
