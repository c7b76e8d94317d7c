/*
 * Applies an item's collapsible state to the expandable layouts of a summary row. This covers the
 * row itself when it is an ExpandableLinearLayout and, when the row is an ActionContainer, each
 * view from ViewUtils.childSequence that is one.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.cm_prod.bad.R;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SummaryRow extends LayoutViewRule {

    public SummaryRow() {
        super(R.layout.spid_item_generic_summary);
    }

    @Override
    public void onBind(View v, SpidItem item) {
        ActionContainer action = v instanceof ActionContainer ? (ActionContainer) v
                : null;
        // Expandable children of an action container follow the item's collapsible state too.
        if (action != null) {
            Sequence<View> children = ViewUtils.childSequence((ViewGroup) action);
            if (children != null) {
                for (Iterator<View> iterator = children.iterator(); iterator.hasNext();) {
                    View view = iterator.next();
                    ExpandableLinearLayout expLL = view instanceof ExpandableLinearLayout
                            ? (ExpandableLinearLayout) view
                            : null;
                    if (expLL != null) {
                        // A null item passes null properties, which makes each layout
                        // non-expandable and expanded.
                        applyCollapsible(expLL, item != null ? item.getProperties_2() : null);
                    }
                }
            }
        }
        ExpandableLinearLayout expLL = v instanceof ExpandableLinearLayout
                ? (ExpandableLinearLayout) v
                : null;
        if (expLL != null) {
            applyCollapsible(expLL, item != null ? item.getProperties_2() : null);
        }
    }

    private void applyCollapsible(ExpandableLinearLayout expLL, Properties2 properties) {
        // Layouts whose pending-layout flag is cleared keep their current state.
        if (expLL.getPendingLayout()) {
            expLL.setExpandable((properties != null ? properties.getCollapsibleState() : null) != null);
            // Expandable means the item has a collapsible state; e.g. no state gives not
            // expandable and expanded, EXPANDED gives expandable and expanded, and any other state
            // gives expandable but collapsed.
            expLL.setExpanded(!expLL.getExpandable()
                    || (properties != null ? properties.getCollapsibleState() : null)
                            == Properties2.CollapsibleState.EXPANDED);
        }
    }
}
