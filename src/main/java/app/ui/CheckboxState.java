/*
 * Stores show and enable flags for one row's checkbox and applies them to the checkbox and chevron
 * views when updateVisibility runs at bind time. The setters only record flags, so a change shows
 * up on the next bind.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;

import com.cm_prod.bad.R;

public final class CheckboxState implements CheckboxControl {

    private boolean showCheckbox = false;
    private boolean enableCheckbox = true;

    private CheckBox checkBox = null;
    private View chevron = null;

    public CheckboxState(CheckBox checkBox, View chevron) {
        this.checkBox = checkBox;
        this.chevron = chevron;
    }

    @Override
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    @Override
    public void setEnableCheckbox(boolean enableCheckbox) {
        this.enableCheckbox = enableCheckbox;
    }

    public void updateVisibility(PagingItem viewData, PagingItem previousItem, PagingItem nextItem, ItemViewHolder holder, BindContext context) {
        // Rows without a checkbox, or whose payload is not selectable, are left as they are; the
        // cast expects the payload to be a SpidItem.
        if (null == checkBox || !((SpidItem)viewData.getPayload()).isSelectable())
            return;

        if (showCheckbox) {
            if (null != chevron)
                chevron.setVisibility(View.GONE);

            checkBox.setBackgroundResource(R.drawable.transparent);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);

            // The enable flag only disables an unchecked box, so a box that is already checked
            // stays enabled and can still be unticked.
            if (!enableCheckbox && !checkBox.isChecked()) {
                checkBox.setEnabled(false);
            }
        } else {
            checkBox.setVisibility(View.GONE);
        }
    }
}
