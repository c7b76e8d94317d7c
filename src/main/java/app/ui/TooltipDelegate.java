/*
 * Colors a tooltip card from its item's state: card background, chevron and icon. An item without
 * a state leaves the view unchanged.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cm_prod.bad.R;
import com.google.android.material.card.MaterialCardView;

public final class TooltipDelegate
   extends LayoutViewRule {

   public TooltipDelegate() {
      super(R.layout.spid_item_generic_tooltip);
   }

   @Override
   public void onBind(View view, SpidItem item) {
      SpidItem.ItemState state = item != null ? item.getState() : null;
      if (state == null) return;

      MaterialCardView card = view.findViewById(R.id.card_tooltip);
      if (card != null) {
         Context context = view.getContext();
         card.setCardBackgroundColor(state.getBackgroundColor(context));
         // Every state except HELP loses the card's stroke; HELP keeps its current stroke width.
         if (state != SpidItem.ItemState.HELP) {
            card.setStrokeWidth(0);
         }
      }

      Context context = view.getContext();
      // One state color is shared by the chevron and the icon.
      int spidHelpItemTextColor = state.getColor(context);
      ImageView spidTechnicalChevron = view.findViewById(R.id.spid_technical_chevron);
      if (spidTechnicalChevron != null) {
         spidTechnicalChevron.setColorFilter(spidHelpItemTextColor);
      }
      ImageView icon = view.findViewById(androidx.loader.R.id.icon);
      if (icon != null) {
         icon.setColorFilter(spidHelpItemTextColor);
      }
   }
}
