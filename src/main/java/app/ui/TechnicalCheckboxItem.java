/*
 * Action row that carries a checkbox which can stand in for the chevron. The constructor hooks
 * this row up as the checkbox's listener and gives the checkbox and chevron to a CheckboxState.
 * bind reapplies that state's flags after the base binding. User toggles reach dispatchCheck only
 * while the box is enabled, and onCheckedChanged(boolean) sets the state silently.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.cm_prod.bad.R;

public final class TechnicalCheckboxItem extends ActionContainer
        implements CompoundButton.OnCheckedChangeListener, CheckboxControl {

    /**
     * Looked up once the super constructor has returned, as all field initializers are.
     */
    private CheckBox checkBox = (CheckBox) findViewById(R.id.spid_technical_checkbox);

    private final CheckboxState checkboxState;

    public TechnicalCheckboxItem(Context context, Fragment fragment, int resource) {
        super(context, fragment, resource);

        // The chevron is kept only inside CheckboxState, which hides it when the checkbox is
        // shown.
        View chevron = findViewById(R.id.spid_technical_chevron);

        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(this);
        }
        checkboxState = new CheckboxState(checkBox, chevron);
    }

    @Override
    public boolean isCheckableItem() { return true; }

    @Override
    public void bind(final PagingItem viewData, PagingItem previousItem, PagingItem nextItem, ItemViewHolder holder, BindContext context) {
        // The base bind runs first, so visibility and enabled state are set last.
        super.bind(viewData, previousItem, nextItem, holder, context);
        checkboxState.updateVisibility(viewData, previousItem, nextItem, holder, context);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        // Changes made while the box is disabled never reach dispatchCheck.
        if (checkBox.isEnabled())
            dispatchCheck();
    }

    /* do not trigger 'onCheckedChanged' */
    @Override
    public void onCheckedChanged(boolean state) {
        if (null != checkBox) {
            // Removing and restoring the listener keeps this programmatic setChecked from calling
            // dispatchCheck.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(state);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public void setShowCheckbox(boolean showCheckbox) {
        checkboxState.setShowCheckbox(showCheckbox);
    }

    @Override
    public void setEnableCheckbox(boolean enableCheckbox) {
        // Takes effect at the next bind, where an unchecked box becomes disabled.
        checkboxState.setEnableCheckbox(enableCheckbox);
    }

}
