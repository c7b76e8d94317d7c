/*
 * Binds simple list-picker rows by clearing the minimum height of texts_VG, when that view exists,
 * so it can shrink to its content.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.cm_prod.bad.R;

public final class ListPickerRow extends ResourceIdDelegate {

    public ListPickerRow() {
        super(R.id.item_listpicker_simple);
    }

    @Override
    public void onBind(View v, SpidItem i) {
        ViewGroup it = (ViewGroup) v.findViewById(R.id.texts_VG);
        if (it != null)
            it.setMinimumHeight(0);
    }
}
