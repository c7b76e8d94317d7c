/*
 * A paging item whose clickability comes from the item and whose read-only flag is set when the
 * user session's saved items contain the item's layout.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ClickableToggleItem extends PagingItem implements Toggleable {
	private final boolean readOnly;

	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}

	public ClickableToggleItem(int viewType, SpidItem spidItem) {
		super(viewType, spidItem, spidItem.isClickable());
		Intrinsics.checkNotNullParameter(spidItem, "");
		// Computed once here, so later changes to the saved items don't change this item's state.
		this.readOnly = CollectionsKt.contains((Iterable)
				AppContext2.getUserSession().getSavedItems(), spidItem.getLayout());
	}
}
