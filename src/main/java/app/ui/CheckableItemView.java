/*
 * Row with a visible SwitchRowView that mirrors and edits the checked state of a
 * CheckableListItem. Bind copies the item's state into the switch, and a tap anywhere on the row
 * flips the switch. The switch's change listener writes the new state back to the item and reports
 * it through BindContext.onItemChanged. Bind casts the item to CheckableListItem, so any other
 * item type throws.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.content.res.AppCompatResources;
import com.cm_prod.bad.R;

final public class CheckableItemView extends AccountMolecule {
    private final SwitchRowView checkBox;

    public CheckableItemView(
    final Context context,
    final int layoutResId
    ) {
        super(context, layoutResId);
        checkBox = (SwitchRowView)findViewById(R.id.checkbox);
        ViewUtils.setVisible(this.checkBox, true);
        checkBox.setButtonTintList(AppCompatResources.getColorStateList(context, R.color.checkable_item_view_set_button_tint_list));
    }

    @Override public void bind(
    PagingItem item,
    final PagingItem previousItem,
    final PagingItem nextItem,
    final ItemViewHolder holder,
    final BindContext bindContext
    ) {
        super.bind(
            item,
            previousItem,
            nextItem,
            holder,
            bindContext
        );
        // The listener is cleared before setChecked so that restoring the bound state on a
        // recycled row does not fire the previous item's callback.
        this.checkBox.setOnCheckedChangeListener(null);
        this.checkBox.setChecked(((CheckableListItem) item).isChecked());
        CheckableItemView bo = this;
        // A row tap only flips the switch. The write-back happens in the switch's listener, so row
        // taps and direct switch toggles take the same path.
        setOnClickListener(view -> {
            toggleChecked(bo, view);
        });
        this.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onCheckChanged(item, bindContext, holder, buttonView, isChecked);
        });
    }

    private static final void toggleChecked(CheckableItemView bo, View it) {
        SwitchRowView n = bo.checkBox;
        boolean checked = !bo.checkBox.isChecked();
        n.setChecked(checked);
    }

    /**
     * Runs on every state change after bind, including those caused by toggleChecked.
     */
    private static final void onCheckChanged(PagingItem pagingItem, BindContext bindContext, ItemViewHolder itemViewHolder, CompoundButton btn, boolean isChecked) {
        ((CheckableListItem)pagingItem).setChecked(isChecked);
        bindContext.onItemChanged(pagingItem.getPayload(), itemViewHolder, pagingItem);
    }
}
