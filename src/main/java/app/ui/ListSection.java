/*
 * Section item that shows its own horizontal list inside a RecyclerView. The adapter and the
 * layout manager come from the constructor or are created on first use. refreshViews wires both
 * into the recycler view, reapplies the decoration and pushes the stored items to the adapter.
 * Clicks from a lazily created adapter are forwarded to the OnItemEvent listener when one is set.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm_prod.bad.R;

import java.util.ArrayList;

public final class ListSection extends ListItem2 {
    private PagingAdapter adapter;

    private RecyclerView.ItemDecoration decoration;
    private RecyclerView.LayoutManager layoutManager;

    private ArrayList<PagingItem> items;
    private OnItemEvent listener;

    public ListSection(CharSequence charSequence, int layoutId, ArrayList<PagingItem> sectionItems, RecyclerView.LayoutManager sectionLayoutManager, PagingAdapter sectionAdapter, RecyclerView.ItemDecoration sectionDecoration) {
        super(charSequence, null, layoutId);
        layoutManager = sectionLayoutManager;
        adapter = sectionAdapter;
        items = sectionItems;
        decoration = sectionDecoration;
    }

    static OnItemEvent getListener(ListSection section) {
        return section.listener;
    }

    public PagingAdapter getAdapter() {
        if (adapter == null) {
            final ListSection section = this;
            // The lazy adapter creates a SimpleItemView for every view type and forwards a click
            // only if a listener is present when the click happens.
            adapter = new PagingAdapter(new BindContext() {
                @Override
                public ListItemView createView(int i) {
                    return new SimpleItemView(EIApplication.getAppContext());
                }

                @Override
                public void onItemClick(Object payload, ItemViewHolder itemViewHolder, PagingItem pagingItem) {
                    if (ListSection.getListener(section) != null) {
                        ListSection.getListener(section).onEvent(payload, itemViewHolder, pagingItem);
                    }
                }
            });
        }

        return adapter;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        if (layoutManager == null) {
            // Orientation 0 is horizontal and false means the order is not reversed.
            layoutManager = new LinearLayoutManager(EIApplication.getAppContext(), 0, false);
        }

        return layoutManager;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();

        // Relies on the base refresh having set view and on the layout holding a recycler_view;
        // otherwise this line throws.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(getLayoutManager());
        recyclerView.setAdapter(getAdapter());

        RecyclerView.ItemDecoration decoration = this.decoration;
        if (decoration != null) {
            // Removing before adding keeps repeated refreshes from stacking the same decoration
            // more than once.
            recyclerView.removeItemDecoration(decoration);
            recyclerView.addItemDecoration(decoration);
        }

        // The constructor's items are pushed again on every refresh; a null list is skipped by
        // updateItems.
        setItems(items);
    }

    public void setItems(ArrayList<PagingItem> list) {
        // Always passes true as the adapter's second argument.
        updateItems(list, true);
    }

    public void updateItems(ArrayList<PagingItem> list, boolean selected) {
        if (list != null) {
            getAdapter().setItems(list, selected);
        }
    }

    public interface OnItemEvent {
        void onEvent(Object o, ItemViewHolder itemViewHolder, PagingItem pagingItem);
    }
}
