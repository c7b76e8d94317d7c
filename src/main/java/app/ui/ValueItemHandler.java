/*
 * Passes the value and secondary value fields of the progress overview and detail layouts to the
 * gradient progress view with the matching id; fields at any other position are unhandled.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;

public final class ValueItemHandler extends LayoutIdBinder {

    public ValueItemHandler() {
        super(R.layout.spid_item_generic_progress_overview, R.layout.spid_item_generic_progress_detail);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        if (field.isAtPosition(R.id.value)) {
            // Neither view is null-checked, so a layout that receives one of these fields must
            // contain a progress view with that id.
            GradientProgressView progressView = view.findViewById(R.id.value);
            progressView.setValue(field);
        } else if (field.isAtPosition(R.id.secondaryValue)) {
            GradientProgressView progressView = view.findViewById(R.id.secondaryValue);
            progressView.setValue(field);
        } else {
            return false;
        }
        return true;
    }
}
