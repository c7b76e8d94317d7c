/*
 * Tints a tag view from its item. A state other than HELP colors the background and icon.
 * Otherwise the item's template color tints the background and, for light colors, darkens the
 * title and icon. A null item, or one with neither state nor template, leaves the view unchanged.
 */
package app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.cm_prod.bad.R;

public final class TagDelegate
   extends LayoutViewRule {

   public TagDelegate() {
      super(R.layout.spid_item_generic_tag);
   }

   @Override
   public void onBind(View view, SpidItem item) {
      SpidItem.ItemState state = item != null ? item.getState() : null;
      // HELP counts as no state, so such items fall through to their template colors.
      state = state != SpidItem.ItemState.HELP ? state : null;
      if (state != null) {
         applyStateColors(view, state);
         // Returning here keeps template colors from being layered over the state colors.
         return;
      }

      SpidItem.ItemTemplate template = item != null ? item.getTemplate() : null;
      if (template != null) {
         applyTemplateColors(view, template);
      }
   }

   private void applyTemplateColors(View view, SpidItem.ItemTemplate template) {
      Context context = view.getContext();
      int tint = template.getColor(context);
      Drawable background = view.getBackground();
      if (background != null) {
         // SRC_ATOP paints the tint only where the background is already drawn, so its shape and
         // transparency are kept.
         background.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
      }
      // A luminance of 0.3 or more switches the title and icon to black_text. Darker tints leave
      // both as they are.
      if (ColorUtils.calculateLuminance(tint) >= 0.3D) {
         int textColor = view.getContext().getColor(R.color.black_text);
         TextView title = view.findViewById(androidx.loader.R.id.title);
         if (title != null) {
            title.setTextColor(textColor);
         }
         ImageView icon = view.findViewById(R.id.icon_tag);
         if (icon != null) {
            icon.setColorFilter(textColor);
         }
      }
   }

   private void applyStateColors(View view, SpidItem.ItemState state) {
      Drawable background = view.getBackground();
      if (background != null) {
         Context context = view.getContext();
         background.setColorFilter(
            new PorterDuffColorFilter(state.getBackgroundColor(context), PorterDuff.Mode.SRC_ATOP));
      }

      // Unlike the template path, the title's text color is not touched here.
      ImageView icon = view.findViewById(R.id.icon_tag);
      if (icon != null) {
         Context context = view.getContext();
         icon.setColorFilter(state.getColor(context));
      }
   }
}
