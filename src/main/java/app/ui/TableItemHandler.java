/*
 * Fills one table row field by field. Each field is rendered into a freshly inflated text cell and
 * placed at the column its position names. When the item has default-mapped sub-items, the cell
 * gets the theme's sub-item text appearance. Amount fields are parsed as money and passed to the
 * amount formatter; all other fields are set as plain text.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cm_prod.bad.R;
import com.ei.views.AmountTextView;

import java.util.ArrayList;


public final class TableItemHandler extends LayoutIdBinder {

    public TableItemHandler() {
        super(R.layout.spid_item_generic_table, R.layout.spid_item_generic_table_row);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        TableRow row = view.findViewById(R.id.row);
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        // The cell is inflated against the row without being attached; attaching happens only once
        // a position is known.
        View rowView = inflater.inflate(R.layout.spid_element_table_row_text, row, false);
        AmountTextView valueView = rowView.findViewById(R.id.value);
        ArrayList<SpidItem> defaultMappedSubItems = spidItem != null ? spidItem.getDefaultMappedSubItems() : null;
        if (defaultMappedSubItems != null && !defaultMappedSubItems.isEmpty()) {
            TableLayout table = view.findViewById(R.id.table);
            // The sub-item text appearance is resolved from the table's context when a table view
            // exists, and from the item view's context otherwise.
            Context context = table != null ? table.getContext() : null;
            if (context == null) {
                context = view.getContext();
            }
            valueView.setTextAppearance(ThemeHelper.getThemeAttr(context, R.styleable.ThemeAttrs_tableSubItemTextAppearance));
        }

        if (field.getType() == OutputField.OutputType.AMOUNT) {
            // Amount fields rely on Money.parse returning a SignedNumber; the cast fails for any
            // other result.
            SignedNumber amount = (SignedNumber) Money.parse(field.getValue());
            AmountListener.AmountValue.setAmount(valueView, amount, null, 2, null);
        } else {
            valueView.setText(field.getValue());
        }

        String position = field.getPosition();
        if (position != null) {
            // Positions are one-based, so position "1" becomes index 0. A position that is not an
            // integer makes parseInt throw NumberFormatException.
            int index = Integer.parseInt(position) - 1;
            // Example: with three cells, position "2" gives index 1, so the cell at index 1 is
            // removed and the new one is inserted there. With one cell, the same position gives
            // index 1, which equals the child count, so the cell is appended.
            if (row.getChildCount() > index) {
                // replace the cell already placed at this index
                row.removeViewAt(index);
            }
            row.addView(rowView, index);
            return true;
        }
        // A field without a position is rendered but never added to the row, and is reported
        // unhandled.
        return false;
    }
}
