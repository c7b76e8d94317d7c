/*
 * Technical details row that adds a checkbox, which can stand in for the chevron. The constructor
 * links the checkbox listener and builds a CheckboxState from the found views. bind then reapplies
 * the stored show and enable flags after the base binding. User changes reach dispatchCheck only
 * while the box is enabled, and onCheckedChanged(boolean) sets the state without notifying.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.cm_prod.bad.R;

public final class TechnicalCheckboxDetails extends TechnicalDetailsView implements CheckboxControl,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Field initializers run after the super constructor returns, so these lookups search the
     * views it set up.
     */
    private CheckBox checkBox = (CheckBox) findViewById(R.id.spid_technical_checkbox);

    private final CheckboxState checkboxState;

    private View chevron = findViewById(R.id.spid_technical_chevron);

    public TechnicalCheckboxDetails(Context context, Fragment fragment, int resource) {
        super(context, fragment, resource);

        if (null != checkBox) {
            checkBox.setOnCheckedChangeListener(this);
        }
        // CheckboxState keeps these view references, and either may be null.
        checkboxState = new CheckboxState(checkBox, chevron);
    }

    @Override
    public boolean isCheckableItem() {
        return true;
    }

    @Override
    public void bind(PagingItem viewData, PagingItem previousItem, PagingItem nextItem, ItemViewHolder holder, BindContext context) {
        // The base bind runs first, so the checkbox flags are applied over whatever it set.
        super.bind(viewData, previousItem, nextItem, holder, context);
        checkboxState.updateVisibility(viewData, previousItem, nextItem, holder, context);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isSelected) {
        if (checkBox.isEnabled()) {
            dispatchCheck();
        }
    }

    /**
     * change the check state without notify
     */
    @Override
    public void onCheckedChanged(boolean state) {
        if (null != checkBox) {
            // Detaching the listener around setChecked stops a programmatic change from calling
            // dispatchCheck.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(state);
            checkBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * show / hide checkbox instead of chevron
     */
    @Override
    public void setShowCheckbox(boolean showCheckbox) {
        // Only stores the flag; the views change on the next bind.
        checkboxState.setShowCheckbox(showCheckbox);
    }

    /**
     * enable/disable checkbox (=disable event trigger)
     */
    @Override
    public void setEnableCheckbox(boolean enableCheckbox) {
        checkboxState.setEnableCheckbox(enableCheckbox);
    }
}
