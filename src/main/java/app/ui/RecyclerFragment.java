/*
 * Shows a list in a RecyclerView fed by a PagingAdapter that is created lazily and shared by every
 * method. createView sets the layout manager and adapter, adds a load-more check on scroll for
 * linear layouts, calls onItemsReady and then shows or hides the empty view. setItems, addItems
 * and clearItems pass items to the adapter, recount the pinned items with view type -1500 to
 * choose the sticky mode, and refresh the empty state. Subclasses supply the item views through
 * createItemView and fill them in bindItem.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm_prod.bad.R;

import java.util.ArrayList;

public abstract class RecyclerFragment extends ArgumentsFragment
implements WebServiceProgressListener, BindContext
{
	private RecyclerView recyclerView;
	/**
	 * Created on the first getAdapter call and reused after that.
	 */
	private PagingAdapter adapter;
	/**
	 * Number of items with the pinned view type -1500; any value above zero switches the adapter
	 * to the default sticky mode.
	 */
	private int headerCount = 0;
	/**
	 * Both modes are read from their getters on first use and then kept, so overrides are
	 * consulted only once.
	 */
	private StickyMode stickyMode, defaultStickyMode;
	
	private View emptyView;
	
	public RecyclerView getRecyclerView()
	{
		return recyclerView;
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(getLayoutId(), container, false);

		recyclerView = (RecyclerView) view.findViewById(getRecyclerViewId());
		
		RecyclerView.LayoutManager layoutManager = 
				createLayoutManager();
		recyclerView.setLayoutManager(layoutManager);
		
		PagingAdapter adapter = getAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setHasFixedSize(isFixedSize());
		
		// The load-more check runs only for linear layout managers, because only they get this
		// scroll listener.
		if (layoutManager instanceof LinearLayoutManager)
		{
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					getAdapter().checkLoadMore(recyclerView, dx, dy);
				}
				
			});
		}
		// Items added here are counted by the empty-state check that follows.
		onItemsReady();
		// The empty view is looked up only when a nonzero id is given; otherwise updateEmptyState
		// does nothing.
		if (getEmptyViewId() != 0)
		{
			emptyView = view.findViewById(getEmptyViewId());
			updateEmptyState();
		}
		
		return view;
	}

	/**
	 * Override this for a custom adapter.
	 */
	public PagingAdapter getAdapter()
	{
		if (adapter == null)
		{
			adapter = new PagingAdapter(this);
			// Stable ids are set before createView attaches the adapter, because RecyclerView
			// rejects this change once the adapter has observers.
			adapter.setHasStableIds(hasStableIds());
		}
		return adapter;
	}

	public RecyclerView.LayoutManager createLayoutManager()
	{
		return new LinearLayoutManager(getContextSafe());
	}

	@Override
	public ListItemView createViewHolder(final int viewType)
	{
		return createItemView(viewType);
	}

	@Override
	public void onBindViewHolder(Object holder, ItemViewHolder itemViewHolder,
			PagingItem item)
	{
		// view type of the load-more row
		if (itemViewHolder.getItemViewType() == -1502)
		{
			// The load state is refreshed before the load-more row is bound.
			getAdapter().refreshLoadState();
		}
		bindItem(holder, itemViewHolder, item);
	}	
	
	public void clearItems()
	{
		try
		{
			getAdapter().clearItems();
			// Resetting the count and recounting with no items returns the adapter to the normal
			// sticky mode.
			headerCount = 0;
			updateHeaderCount(null, null, null);
		}
		catch (Exception e)
		{
			AppLog.log.error("Unable to add items.");
		}
		updateEmptyState();
	}
	
	/**
	 * Override this to add items once the adapter is set on the list. Use it with {@link RecyclerFragment#getAdapter()}.
	 */
	protected void onItemsReady()
	{
		
	}
	
	public void addItems(ArrayList<PagingItem> items)
	{
		setItems(items, true);
	}
	
	public void setItems(ArrayList<PagingItem> items, boolean append)
	{
		// A null list clears all items instead of being passed to the adapter.
		if (items == null)
		{
			clearItems();
			headerCount = 0;
			return;
		}
		try
		{
			getAdapter().setItems(items, append);
			// The count is rebuilt only from the items passed in; with append true, pinned items
			// added earlier are not counted again.
			headerCount = 0;
			updateHeaderCount(null, null, items);
		}
		catch (Exception e)
		{
			AppLog.log.error("Unable to replace items");
			AppLog.log.info(e);
		}
		updateEmptyState();
	}

	private void updateEmptyState() 
	{
		if (getEmptyViewId() != 0
				&& getRecyclerView() != null && emptyView != null)
		{
			// INVISIBLE rather than GONE keeps the list's space in the layout while the empty view
			// is shown.
			boolean isEmpty = getAdapter().getItemCount() == 0 ? true : false; 
			recyclerView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
			emptyView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
		}
	}	
	
	public void setComparator(PagingListener comparator)
	{
		getAdapter().setPagingListener(comparator);
	}

	public void filterItems(String filter)
	{
		getAdapter().setError(filter);
	}
	
	private void updateHeaderCount(PagingItem currentItem, PagingItem deletedItem, ArrayList<PagingItem> addedItems) 
	{
		if (stickyMode == null)
		{
			stickyMode = getStickyMode();
		}
		if (defaultStickyMode == null)
		{
			defaultStickyMode = getDefaultStickyMode();
		}
			
		
		// Only the first non-null argument is counted. For example, setItems with 2 pinned and 3
		// normal items gives a count of 2, so defaultStickyMode (NEVER by default) is used; with
		// no pinned items, stickyMode (ALWAYS by default) is used.
		StickyMode adjustedStickyMode = stickyMode;
		
		// -1500 is the view type of items pinned to the top
		if (currentItem != null)
		{
			if (currentItem.getViewType() == -1500)
			{
				headerCount++;
			}
		}
		else if (deletedItem != null)
		{
			
			if (deletedItem.getViewType() == -1500)
			{
				headerCount--;
			}			
		}
		else if (addedItems != null)
		{
			for (PagingItem item : addedItems)
			{
				if (item.getViewType() == -1500)
				{
					headerCount++;
				}
			}
		}
		
		if (headerCount > 0)
		{
			adjustedStickyMode = defaultStickyMode;
		}
		getAdapter().setSelectionMode(adjustedStickyMode, isHeaderSticky());

	}

	public enum StickyMode
	{
		ALWAYS,
		NEVER,
		IF_CLICKABLE
	}
	
	public StickyMode getDefaultStickyMode()
	{
		return StickyMode.NEVER;
	}
	
	public StickyMode getStickyMode()
	{
		return StickyMode.ALWAYS;
	}
	
	
	public abstract ListItemView createItemView(int viewType);

	protected int getRecyclerViewId()
	{
		return R.id.recycler_view;
	}
	
	public int getLayoutId()
	{
		return R.layout.lisa_recycler_layout;
	}

	/**
	 * 0 means the layout has no empty view.
	 */
	public int getEmptyViewId()
	{
		return 0;
	}
	
	/**
	 * Override this to do id to item conversions.
	 */
	public long getItemId(PagingItem item)
	{
		// NO_ID tells RecyclerView that the item has no id.
		return RecyclerView.NO_ID;
	}
	
	protected boolean isFixedSize()
	{
		return false;
	}
	
	/**
	 * Override this to support item ids.
	 * For a custom implementation override {@link RecyclerFragment#getItemId(PagingItem)}.
	 */
	public boolean hasStableIds()
	{
		return false;
	}

	public abstract void bindItem (Object owner, ItemViewHolder holder, PagingItem item);

	protected boolean isHeaderSticky()
	{
		return false;
	}
}
