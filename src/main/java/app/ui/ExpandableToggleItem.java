/*
 * A checkable list item, built with its fourth flag set to true, that is read-only when the user
 * session's saved items include the item's layout; that check runs once at construction.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ExpandableToggleItem extends CheckableListItem implements Toggleable {
	private final boolean readOnly;

	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}

	public ExpandableToggleItem(int viewType, SpidItem spidItem, boolean checked) {
		super(viewType, spidItem, checked, true);
		Intrinsics.checkNotNullParameter(spidItem, "");
		this.readOnly = CollectionsKt.contains((Iterable)
				AppContext2.getUserSession().getSavedItems(), spidItem.getLayout());
	}
}
