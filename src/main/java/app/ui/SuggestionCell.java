/*
 * A choice for one suggestion, labeled with the suggestion's name; getSuggestion gives the
 * suggestion to whatever handles the choice.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cm_prod.bad.R;

import kotlin.jvm.internal.Intrinsics;

public final class SuggestionCell extends ToggleableItem {
    private final ChoiceInfo suggestion;

    public SuggestionCell(ChoiceInfo choiceInfo) {
        super(R.layout.re_element_ircc_suggestion);
        // Unlike the other choice cells, this accepts null; onCreateView then sets a null label.
        this.suggestion = choiceInfo;
    }

    public final ChoiceInfo getSuggestion() {
        return this.suggestion;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(layoutInflater, "");
        View onCreateView = super.onCreateView(layoutInflater, viewGroup);
        TextView textView = (TextView) onCreateView.findViewById(R.id.choice_name);
        if (textView != null) {
            ChoiceInfo choiceInfo = this.suggestion;
            textView.setText(choiceInfo != null ? choiceInfo.getName() : null);
        }
        return onCreateView;
    }
}
