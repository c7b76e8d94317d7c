/*
 * Keeps a checked-state layer on top of a paging adapter: each list change first updates a list of
 * Checkable items and a list of those currently checked, then passes the items to the superclass.
 * One checkable item with view type -5800 acts as a select-all control. If it is checked when
 * items are loaded, every checkable item is checked; toggling it sets every item to its new state.
 * getCheckedCount reports the size of the checked list.
 */
package app.ui;

import android.widget.Checkable;

import java.util.ArrayList;
import java.util.List;

public final class CheckableItemAdapter extends PagingAdapter
{
	/**
	 * Holds the items whose isChecked was true when they were last synced; setItems replaces it
	 * and setAllChecked rebuilds it.
	 */
	private ArrayList<PagingItem> checkedItems = new ArrayList<>();
	private ArrayList<PagingItem> checkableItems = new ArrayList<>();
	private PagingItem selectAllItem;

	public CheckableItemAdapter(BindContext bindContext)
	{
		super(bindContext);
	}

	@Override
	public void setItems(ArrayList<PagingItem> items, boolean notifyDataChanged)
	{
		this.checkedItems = new ArrayList<>();
		this.checkableItems = new ArrayList<>();
		// The select-all reference is dropped here and found again by validateItems, from the new
		// items only.
		this.selectAllItem = null;
		List<PagingItem> checkable = new ArrayList<>();
		for(PagingItem item : items)
		{
			if(item instanceof Checkable)
			{
				checkable.add(item);
			}
		}
		this.checkableItems.addAll(checkable);
		// validateItems must run before syncing, so that selectAllItem is known when
		// syncCheckedItems asks whether it is checked.
		validateItems();
		syncCheckedItems(this.checkableItems);
		super.setItems(items, notifyDataChanged);
	}

	@Override
	public void appendItems(ArrayList<PagingItem> items)
	{
		List<PagingItem> checkable = new ArrayList<>();
		for(PagingItem item : items)
		{
			if(item instanceof Checkable)
			{
				checkable.add(item);
			}
		}
		this.checkableItems.addAll(checkable);
		validateItems();
		// Only the appended items are synced. If select-all is already checked, syncCheckedItems
		// instead checks every item, old and new.
		syncCheckedItems(checkable);
		super.appendItems(items);
	}

	@Override
	public void addItem(PagingItem item)
	{
		if(item instanceof Checkable)
		{
			this.checkableItems.add(item);
			updateCheckedItem(item);
		}
		super.addItem(item);
	}

	@Override
	public void clearItems()
	{
		this.checkableItems.clear();
		this.checkedItems.clear();
		this.selectAllItem = null;
		super.clearItems();
	}

	@Override
	public void removeItem(PagingItem item)
	{
		if(item instanceof Checkable)
		{
			this.checkableItems.remove(item);
			this.checkedItems.remove(item);
		}
		// This test sits outside the Checkable test, so removing any item with view type -5800
		// clears the select-all reference.
		if(item.getViewType() == -5800)
		{
			this.selectAllItem = null;
		}
		super.removeItem(item);
	}

	private void validateItems()
	{
		for(PagingItem item : this.checkableItems)
		{
			// The select-all item is searched for only among checkable items. The first one with
			// view type -5800 is kept, and any other distinct item with that type makes the call
			// throw; for items [A(-5800), B, C(-5800)] the throw happens at C.
			if(item.getViewType() == -5800 && this.selectAllItem == null)
			{
				this.selectAllItem = item;
			}
			else if(item.getViewType() == -5800 && item != this.selectAllItem)
			{
				String message = "The list can contain only one item with viewType VIEW_TYPE_SELECT_ALL.";
				throw new IllegalArgumentException(message.toString());
			}
			if(item instanceof Checkable == false)
			{
				String message = "RecyclerItems in your checkable list need to implement Checkable.";
				throw new IllegalArgumentException(message.toString());
			}
		}
	}

	private void syncCheckedItems(List<? extends PagingItem> items)
	{
		// A checked select-all item overrides the items' own states.
		if(isSelectAllChecked())
		{
			setAllChecked(true);
			return;
		}
		for(Object item : items)
		{
			updateCheckedItem((PagingItem)item);
		}
		updateSelectAllState(true);
	}

	private void updateCheckedItem(PagingItem item)
	{
		boolean checked;
		Checkable checkable = item instanceof Checkable ? (Checkable)item : null;
		// An item that is not Checkable counts as unchecked and is removed from the checked list.
		checked = checkable == null || checkable.isChecked() == false ? false : true;
		if (checked) this.checkedItems.add(item);
		else         this.checkedItems.remove(item);
	}

	public final void toggleItem(PagingItem item, int position)
	{
		Checkable checkable = item instanceof Checkable ? (Checkable)item : null;
		if(checkable != null)
		{
			checkable.toggle();
			// Toggling the select-all item passes its new state to all items, and setAllChecked
			// itself redraws the whole list.
			if(item == this.selectAllItem)
			{
				setAllChecked(checkable.isChecked());
				return;
			}
			updateCheckedItem(item);
			// When a select-all item exists, the whole list is redrawn and not just this row;
			// otherwise only the given position is refreshed.
			if(hasSelectAllItem())
			{
				updateSelectAllState(checkable.isChecked());
				notifyDataSetChanged();
				return;
			}
			notifyItemChanged(position);
		}
	}

	public final void setAllChecked(boolean checked)
	{
		this.checkedItems.clear();
		for(Object element : this.checkableItems)
		{
			PagingItem item = (PagingItem)element;
			if(element instanceof Checkable == false) element = null;
			Checkable checkable = (Checkable)element;
			if(checkable != null) checkable.setChecked(checked);
			// The select-all item gets the same state but is not counted. With three items plus
			// select-all, setAllChecked(true) gives a checked count of three.
			if (checked == true && item.getViewType() != -5800)
			{
				this.checkedItems.add(item);
			}
		}
		notifyDataSetChanged();
	}

	private void updateSelectAllState(boolean checked)
	{
		if(hasSelectAllItem() == true)
		{
			Object selectAll = this.selectAllItem;
			if(selectAll instanceof Checkable == false) selectAll = null;
			Checkable checkable = (Checkable)selectAll;
			if(checkable != null && checkable.isChecked() == checked)
			{
				// The counts are read here but nothing is updated from them.
				this.checkableItems.size();
				getCheckedCount();
			}
		}
	}

	private final boolean isSelectAllChecked()
	{
		if(hasSelectAllItem() == true)
		{
			Object selectAll = this.selectAllItem;
			if(selectAll instanceof Checkable == false) selectAll = null;
			Checkable checkable = (Checkable)selectAll;
			if(checkable != null && checkable.isChecked() == true)
			{
				return true;
			}
		}
		return false;
	}

	private final boolean hasSelectAllItem()
	{
		return this.selectAllItem != null;
	}

	public final int getCheckedCount()
	{
		return this.checkedItems.size();
	}
}
