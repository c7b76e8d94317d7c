/*
 * ArgumentsFragment holding a root ListItem2, Vector lists of items, IconButtonItem and TextItem2
 * entries, and a container view.
 */
package app.ui;

import android.view.ViewGroup;

import java.util.Vector;

public abstract class QueuedFragment extends ArgumentsFragment {

    private final ListItem2 rootItem = new ListItem2(null, null, 0);
    private final Vector<ListItem2> items = new Vector<>();
    private final Vector<IconButtonItem> listeners = new Vector<>();
    private final Vector<TextItem2> callbacks = new Vector<>();
    private ViewGroup containerView = null;

}
