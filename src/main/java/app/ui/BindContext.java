package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What a list hands to its adapter and to each row: it creates the row views, binds them, and
 * hears the rows' clicks, changes and actions. Every member has a default, so a list overrides
 * only what it uses (its hosts name the same steps differently: createView / createViewHolder /
 * getItemView; a tap is onItemClicked / onItemClick / onBindViewHolder / onBind, which the list
 * fragments' bindItem handles; a row's change and its secondary action go the same way, the item's
 * view type telling them apart).
 */
public interface BindContext {

    /** The row view for a view type; asked by the adapter. */
    default ListItemView createView(int viewType) {
        return createViewHolder(viewType);
    }

    default ListItemView createViewHolder(int viewType) {
        return getItemView(viewType);
    }

    default ListItemView getItemView(int viewType) {
        return null;
    }

    default void onBindViewHolder(Object payload, ItemViewHolder holder, PagingItem item) {
        onBind(payload, holder, item);
    }

    default void onBind(Object payload, ItemViewHolder holder, PagingItem item) {
    }

    default long getItemId(PagingItem item) {
        return RecyclerView.NO_ID;
    }

    /** A row was tapped. */
    default void onItemClicked(Object payload, ItemViewHolder holder, PagingItem item) {
        onItemClick(payload, holder, item);
    }

    default void onItemClick(Object payload, ItemViewHolder holder, PagingItem item) {
        onBindViewHolder(payload, holder, item);
    }

    /** A row's value changed (a check box, a switch). */
    default void onItemChanged(Object payload, ItemViewHolder holder, PagingItem item) {
        onItemClick(payload, holder, item);
    }

    /** A row's secondary action was used. */
    default void onAction(Object payload, ItemViewHolder holder, PagingItem item) {
        onItemClick(payload, holder, item);
    }
}
