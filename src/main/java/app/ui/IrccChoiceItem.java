/*
 * Shows one ChoiceInfo as a toggleable list row from the ircc choice layout, writing its name into
 * the choice_name text view after the base class builds the view and sets its opacity.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

import kotlin.jvm.internal.Intrinsics;

public final class IrccChoiceItem extends ToggleableItem {
    private final ChoiceInfo choice;

    public IrccChoiceItem(final ChoiceInfo choiceInfo) {
        super(R.layout.re_element_ircc_choice);
        this.choice = choiceInfo;
    }

    public final ChoiceInfo getChoice() {
        return this.choice;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        // A layout without choice_name is skipped; a null choice sets the text to null.
        TextView textView = (TextView) onCreateView.findViewById(R.id.choice_name);
        if (textView != null) {
            textView.setText(this.choice != null ? this.choice.getName() : null);
        }
        return onCreateView;
    }
}
