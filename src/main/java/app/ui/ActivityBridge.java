package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * What a SectionedListAdapter asks of the screen that hosts its list (FragmentHost,
 * ClickListFragment): its activity and view, the row views by type, and the pinned section header.
 */
public interface ActivityBridge {

    FragmentActivity getActivity();

    View getView();

    /** False until the host's list is laid out; the adapter pins no section header before. */
    boolean isReady();

    /** Background of rows that bring none of their own; may be null. */
    Drawable getIcon();

    ControlRow createViewHolder(ViewType viewType);

    /** Shows the pinned section header, or hides it when null. */
    void bindView(ControlRow sectionView);

    /** Moves the pinned header up by offset pixels while the next section pushes it out. */
    void setWindowFlags(int offset);
}
