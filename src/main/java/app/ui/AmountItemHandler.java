/*
 * Shows a product card's amount: a field at the amount position is parsed as money and drawn by
 * the amount view, together with the item's template when there is an item, and every other field
 * is left unhandled.
 */
package app.ui;

import android.view.View;

import com.cm_prod.bad.R;

public final class AmountItemHandler extends LayoutIdBinder {

    public AmountItemHandler() {
        super(R.layout.spid_item_detail_card_product);
    }

    @Override
    public boolean handleField(View view, OutputField field, SpidItem spidItem) {
        if (field.isAtPosition(R.id.amount)) {
            // The view is looked up without a null check, so any layout that receives an amount
            // field must contain an amount view.
            AmountView amountView = view.findViewById(R.id.amount);
            Money money = Money.parse(field.getValue());
            amountView.setAmount(money, spidItem != null ? spidItem.getTemplate() : null);
            return true;
        }
        return false;
    }
}
