/*
 * Binds two-input form rows and, when the secondary input is a list picker, gives that picker a
 * fixed width sized to its longest entry title. Rows without exactly two inputs, or without such a
 * picker, are left untouched.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.List;

public final class DoubleFormRow extends LayoutViewRule {

    public DoubleFormRow() {
        super(R.layout.spid_item_form_double);
    }

    @Override
    public void onBind(View v, SpidItem i) {
        ArrayList<SpidInput> inputs;
        if (i == null || (inputs = i.getInputs()) == null || inputs.size() != 2)
            return;
        ArrayList<SpidInput> allInputs = i.getInputs();
        SpidInput depend = null;
        if (allInputs != null) {
            // Takes the first input that is both at the secondary position and of list-picker
            // type.
            for (SpidInput it : allInputs) {
                if (it.isAtPosition(R.id.input_secondary) && it.getType() == SpidInput.InputType.LISTPICKER) {
                    depend = it;
                    break;
                }
            }
        }
        if (depend == null)
            return;
        // Narrow the secondary list picker when its longest title is short.
        ArrayList<ListPickerEntry> entries = depend.getInputItems();
        Integer maxLength = null;
        if (entries != null) {
            List<OutputField> outputs = new ArrayList<>();
            for (ListPickerEntry entry : entries) {
                ArrayList<OutputField> entryOutputs = entry.getOutputs();
                // Entries with no outputs list count as empty rather than failing.
                if (entryOutputs == null)
                    entryOutputs = new ArrayList<>();
                outputs.addAll(entryOutputs);
            }
            List<OutputField> titles = new ArrayList<>();
            for (OutputField output : outputs) {
                if (output.isAtPosition(androidx.loader.R.id.title))
                    titles.add(output);
            }
            List<Integer> lengths = new ArrayList<>();
            for (OutputField title : titles) {
                String value = title.getValue();
                // Titles with a null value are skipped, so maxLength stays null when no entry has
                // a usable title.
                if (value != null)
                    lengths.add(value.length());
            }
            for (Integer length : lengths) {
                if (maxLength == null || maxLength < length)
                    maxLength = length;
            }
        }
        Integer widthRes = null;
        if (maxLength != null) {
            // A length of 0 to 3 picks the small width and 4 or 5 the medium one; e.g. titles
            // "Yes" and "No" give 3 and the small width, while a longest title of 6 or more keeps
            // the weighted layout.
            if (maxLength <= 3)
                widthRes = R.dimen.listpicker_chunk_small;
            else if (maxLength <= 5)
                widthRes = R.dimen.listpicker_chunk_medium;
        }
        if (widthRes != null) {
            int res = widthRes.intValue();
            ViewGroup.LayoutParams layoutParams = ((LinearLayout) v.findViewById(R.id.input_secondary_LL)).getLayoutParams();
            LinearLayout.LayoutParams lp = layoutParams instanceof LinearLayout.LayoutParams
                    ? (LinearLayout.LayoutParams) layoutParams
                    : null;
            if (lp != null) {
                lp.width = v.getContext().getResources().getDimensionPixelSize(res);
                // A zero weight stops the LinearLayout from giving spare width to this child, so
                // the fixed pixel width holds.
                lp.weight = 0.0F;
            }
        }
    }
}
