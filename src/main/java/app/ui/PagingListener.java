package app.ui;

import java.util.ArrayList;

/**
 * Tells a paged list whether more items can be loaded after the given ones, and loads them. The
 * list's hosts name the two steps differently (hasMore / shouldLoadMore / canHandleItems,
 * loadMore / onLoadMore / tryRefresh); each form leads to the next, so a host implements the one
 * it names.
 */
public interface PagingListener {

    default boolean hasMore(ArrayList<PagingItem> items) {
        return shouldLoadMore(items);
    }

    default boolean shouldLoadMore(ArrayList<PagingItem> items) {
        return canHandleItems(items);
    }

    default boolean canHandleItems(ArrayList<PagingItem> items) {
        return false;
    }

    default void loadMore() {
        onLoadMore();
    }

    default void onLoadMore() {
        tryRefresh();
    }

    default void tryRefresh() {
    }
}
