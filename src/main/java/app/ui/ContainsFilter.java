/*
 * performFiltering runs on Filter's worker thread and matches against the snapshot taken in the
 * constructor. publishResults then hands the kept rows to the adapter on the UI thread.
 */
package app.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Filters a SectionedListAdapter's rows to those whose data contains the typed text, ignoring case.
 * Empty text shows every row again.
 */
public final class ContainsFilter extends Filter {
    private final ArrayList<SectionedListAdapter.ListItem> allItems;
    private final SectionedListAdapter adapter;

    public ContainsFilter(ArrayList<SectionedListAdapter.ListItem> items, SectionedListAdapter adapter) {
        // The rows are copied so the full list survives after setItems replaces the adapter's
        // rows; each search starts from this copy, not from the last result.
        this.allItems = new ArrayList<>(items);
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<SectionedListAdapter.ListItem> kept = new ArrayList<>();
        // Example: "Ab" becomes "ab", which keeps a row whose data prints as "CAB". Rows with null
        // data are kept only when the text is empty.
        String text = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
        for (SectionedListAdapter.ListItem item : allItems) {
            Object data = item.getData();
            if (text.isEmpty() || (data != null && data.toString().toLowerCase(Locale.getDefault()).contains(text))) {
                kept.add(item);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setItems((ArrayList<SectionedListAdapter.ListItem>) results.values);
    }
}
