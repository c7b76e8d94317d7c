package app.ui;

/**
 * Binds ItemData through ResponseBase and adds no behavior of its own.
 */
public final class ItemListAdapter extends ResponseBase<ItemData> {}
