/*
 * Builds a risk scale table. Each field at the value position inflates one text cell and appends
 * it to the table. The selected cell gets bold text, the theme's selected colour and a background
 * that depends on where it sits among the value fields. Any other field only toggles the arrow
 * layout, based on which title and text positions the item's outputs cover, and is reported
 * unhandled.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cm_prod.bad.R;
import com.ei.views.AmountTextView;
import com.ei.views.EiTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;



public final class RiskScaleItemHandler extends LayoutIdBinder {

    public RiskScaleItemHandler() {
        super(R.layout.spid_item_generic_risk_scale);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        boolean handled = true;
        if (field.isAtPosition(R.id.value)) {
            LinearLayout riskScaleTable = view.findViewById(R.id.risk_scale_table);
            // Each value field appends a new cell, so cells follow the order in which the fields
            // are bound; attachToRoot is false because addView below does the attaching.
            View rowView = LayoutInflater.from(view.getContext()).inflate(R.layout.spid_element_risk_scale_text, riskScaleTable, false);
            AmountTextView valueView = rowView.findViewById(R.id.value);
            if (valueView != null) {
                valueView.setText(field.getValue());
                // Unselected cells keep the text style and background defined in the cell layout.
                if (field.isSelected()) {
                    Context context = valueView.getContext();
                    valueView.setTextColor(ThemeHelper.getColorAttr(context, R.styleable.ThemeAttrs_riskScaleSelectedTextColor));
                    valueView.setTypeface(null, Typeface.BOLD);
                    applyRiskScaleBackground(valueView, spidItem, field);
                }
            }
            riskScaleTable.addView(rowView);
        } else {
            View arrowLayout = view.findViewById(R.id.arrowLayout);
            // A null item or null outputs count as an empty list, and an empty list makes
            // hasSplitTitleLayout return false, which hides the arrow layout.
            List<OutputField> outputs = spidItem != null ? spidItem.getOutputs() : null;
            if (outputs == null) {
                outputs = CollectionsKt.emptyList();
            }
            ShapeData.Companion.setVisible(arrowLayout, hasSplitTitleLayout(outputs));
            handled = false;
        }
        return handled;
    }

    /**
     * Picks the selected cell's background from its index among the item's value-position outputs,
     * kept in output order. Example: with four value fields, index 0 gets the left-rounded stroke,
     * index 3 gets the right-rounded stroke, and index 1 or 2 gets a flat fill of the selected
     * background colour.
     */
    private void applyRiskScaleBackground(EiTextView itemElementView, SpidItem spidItem, OutputField currField) {
        List<OutputField> valuePositionFields = null;
        List<OutputField> outputs = spidItem != null ? spidItem.getOutputs() : null;
        if (outputs != null) {
            Iterable outputItems = (Iterable) outputs;
            Collection valueFields = new ArrayList();
            for (Object element : outputItems) {
                OutputField output = (OutputField) element;
                if (output.isAtPosition(R.id.value)) {
                    valueFields.add(element);
                }
            }
            valuePositionFields = (List) valueFields;
        }
        Integer currFieldIndex = null;
        if (valuePositionFields != null) {
            // indexOf matches with equals and returns -1 for a field not in the list. That -1 gets
            // the flat fill unless the list is empty, where the last index is also -1 and the
            // right-rounded shape is chosen.
            currFieldIndex = valuePositionFields.indexOf(currField);
        }
        Drawable background;
        // With a single value field, index 0 is both first and last; this check runs first, so
        // that cell gets the left-rounded shape.
        if (currFieldIndex != null && currFieldIndex == 0) {
            background = ContextCompat.getDrawable(itemElementView.getContext(), R.drawable.spid_risk_scale_left_radius_stroke_shape);
        } else {
            if (Intrinsics.areEqual(currFieldIndex, valuePositionFields != null ? Integer.valueOf(CollectionsKt.getLastIndex(valuePositionFields)) : null)) {
                background = ContextCompat.getDrawable(itemElementView.getContext(), R.drawable.spid_risk_scale_right_radius_stroke_shape);
            } else {
                Context context = itemElementView.getContext();
                background = new ColorDrawable(ThemeHelper.getColorAttr(context, R.styleable.ThemeAttrs_riskScaleSelectedBackgroundColor));
            }
        }
        itemElementView.setBackground(background);
    }

    /**
     * Returns true when the title group (title1, title2) and the text group (text1, text2) are
     * each complete, or when one is complete and the other is absent. Example: outputs at title1,
     * title2 and text1 give false, because texts are neither complete nor absent. Outputs at
     * title1 and title2 alone give true.
     */
    private boolean hasSplitTitleLayout(List<OutputField> outputs) {
        ArrayList<Integer> titleIds = CollectionsKt.arrayListOf(R.id.title1, R.id.title2);
        ArrayList<Integer> textIds = CollectionsKt.arrayListOf(R.id.text1, androidx.loader.R.id.text2);

        // Each group is tested both for all members present and for no member present; a group
        // with exactly one member present fails both tests.
        boolean allTitlesPresent = true;
        for (int titleId : titleIds) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(titleId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                allTitlesPresent = false;
                break;
            }
        }

        boolean allTextsPresent = true;
        for (int textId : textIds) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(textId)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                allTextsPresent = false;
                break;
            }
        }

        boolean noTitlePresent = true;
        for (int titleId : titleIds) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(titleId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                noTitlePresent = false;
                break;
            }
        }

        boolean noTextPresent = true;
        for (int textId : textIds) {
            boolean found = false;
            for (OutputField output : outputs) {
                if (output.isAtPosition(textId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                noTextPresent = false;
                break;
            }
        }

        // titles and texts are both complete, or one group is complete and the other absent
        return allTitlesPresent && allTextsPresent || allTitlesPresent && noTextPresent || allTextsPresent && noTitlePresent;
    }
}
