package app.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The list screen a SectionedListAdapter works for: it makes the rows, holds the pinned section
 * row and is asked before the adapter touches it. getActivity and getView come from the Fragment.
 */
public interface ActivityBridge {

    /** The default row background, or null. */
    Drawable getIcon();

    Activity getActivity();

    View getView();

    /** Whether the screen can take a pinned section row now. */
    boolean isReady();

    ControlRow createViewHolder(ViewType viewType);

    /** Shows the row pinned above the list; null removes it. */
    void bindView(ControlRow sectionView);

    /** Moves the pinned row up by the given offset, in pixels. */
    void setWindowFlags(int offset);
}
