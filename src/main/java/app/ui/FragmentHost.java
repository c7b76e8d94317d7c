/*
 * List-based ArgumentsFragment that points a list view's item clicks and long clicks at itself and
 * its scrolling at a lazily built SectionedListAdapter. The adapter is created once from
 * createItems, after which onItemsReady sees its items; its section position resets on every
 * resume. onActivityCreated attaches an empty view, by default a progress bar, before the base
 * class runs.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cm_prod.bad.R;

import app.ui.SectionedListAdapter.ListItem;

import java.util.ArrayList;

public abstract class FragmentHost extends ArgumentsFragment
        implements WebServiceProgressListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ActivityBridge {

    public Drawable getDivider() {
        return null;
    }

    /** Painted behind a StickyHeaderLayout list's pinned header; null leaves it to the list's own background. */
    public Drawable getBackgroundDrawable() {
        return null;
    }

    /**
     * Called once, right after the adapter is first built.
     */
    protected void onItemsReady(ArrayList<ListItem> items) {

    }

    /**
     * Read by getListAdapter only when it first builds the adapter.
     */
    public ArrayList<? extends ListItem> createItems() {
        return new ArrayList<>();
    }

    public ListView getListView() {
        return listView;
    }

    public View createEmptyView() {
        // Inflated with no parent, so the layout's root params are ignored; needs an attached
        // activity.
        return getActivity().getLayoutInflater().inflate(R.layout.lisa_progressbar, null);
    }

    private boolean autoScroll = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
        setHasOptionsMenu(isActionBarEnabled());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        headerView = getView().findViewById(R.id.header_v);
        if (getListView() instanceof StickyHeaderLayout) {
            ((StickyHeaderLayout) getListView()).setFragment(this);
        }

        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // The adapter doubles as the scroll listener, and getListAdapter builds it here if it does
        // not exist yet.
        getListView().setOnScrollListener(getListAdapter());
        View emptyView = createEmptyView();

        if (emptyView != null) {
            getListView().setEmptyView(emptyView);

            try {
                // addView throws if the empty view already has a parent; that case is caught and
                // only logged.
                ViewGroup parent = (ViewGroup) getListView().getParent();
                parent.addView(emptyView);
            } catch (Exception e) {
                ViewUtils.log.verbose("Child list emptyView already has a parent, no need to add it manually.");
            }
        }

        // The base onActivityCreated runs only after the list is wired.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the adapter on first resume if it does not exist yet.
        getListAdapter().resetSectionPosition();
    }

    private ListView listView;
    private View headerView;
    private SectionedListAdapter listAdapter;

    public SectionedListAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new SectionedListAdapter(createItems(), this);
            onItemsReady(listAdapter.getItems());
        }

        return listAdapter;
    }

    private View footerView = null;
    private View loadingView = null;
    private int itemCount = 0;

    private boolean loadingMore = false;
    private boolean endReached = false;

    private boolean refreshing = false;

}
