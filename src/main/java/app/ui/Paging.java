package app.ui;

import java.util.ArrayList;

/**
 * Paging of a SectionedListAdapter's rows.
 */
public final class Paging {

    private Paging() {
    }

    /** Says whether a loading row follows the given rows, and loads the next page. */
    public interface ItemListener {
        boolean needsLoadingCell(ArrayList<SectionedListAdapter.ListItem> items);

        void loadMore();
    }
}
