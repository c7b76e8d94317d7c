/*
 * A single choice that stands for a group of titled escalations; it keeps the list so that
 * EscalationCell can replace it with one item per escalation when it is chosen.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class EscalationGroupCell extends ToggleableItem {
    private final List<EventInfo> escalations;

    public EscalationGroupCell(List<EventInfo> list) {
        super(R.layout.re_element_ircc_choice);
        Intrinsics.checkNotNullParameter(list, "");
        this.escalations = list;
    }

    public final List<EventInfo> getEscalations() {
        return this.escalations;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        TextView textView = (TextView) onCreateView.findViewById(R.id.choice_name);
        if (textView != null) {
            // The label comes from the first escalation's group title; an empty list leaves the
            // text null.
            EventInfo firstEscalation = kotlin.collections.CollectionsKt.firstOrNull(this.escalations);
            textView.setText(firstEscalation != null ? firstEscalation.getEscalationGroupTitle() : null);
        }
        return onCreateView;
    }
}
