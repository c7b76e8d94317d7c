/*
 * A choice for one escalation, labeled with that escalation's label; EscalationCell reads
 * getEscalation back when the choice is locked.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

import kotlin.jvm.internal.Intrinsics;

public final class EscalationItemCell extends ToggleableItem {
    private final EventInfo escalation;

    public EscalationItemCell(EventInfo eventInfo) {
        super(R.layout.re_element_ircc_choice);
        // Rejects a null escalation, so onCreateView can read its label without checking for null.
        Intrinsics.checkNotNullParameter(eventInfo, "");
        this.escalation = eventInfo;
    }

    public final EventInfo getEscalation() {
        return this.escalation;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        TextView textView = (TextView) onCreateView.findViewById(R.id.choice_name);
        if (textView != null) {
            textView.setText(this.escalation.getLabel());
        }
        return onCreateView;
    }
}
