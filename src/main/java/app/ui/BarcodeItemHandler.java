/*
 * Feeds the barcode layout's value and type fields into its barcode view, where each field sets
 * one property, and leaves fields at any other position unhandled.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;

public final class BarcodeItemHandler extends LayoutIdBinder {

    public BarcodeItemHandler() {
        super(R.layout.spid_item_generic_barcode);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        // Value and type fields count as handled even when the layout has no barcode view, in
        // which case they are dropped silently.
        BarcodeView barcodeView = view.findViewById(R.id.barcode_view);
        if (field.isAtPosition(R.id.value)) {
            if (barcodeView != null) {
                barcodeView.setValue(field.getValue());
            }
        } else if (field.isAtPosition(R.id.type)) {
            if (barcodeView != null) {
                barcodeView.setType(field.getValue());
            }
        } else {
            return false;
        }
        return true;
    }
}
