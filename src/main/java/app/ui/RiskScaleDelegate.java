/*
 * Fills the risk scale table with one text cell per output at the value position. The arrow layout
 * is shown only for certain combinations of outputs in the title and text positions. Each selected
 * cell gets the theme's highlight text color and bold type. Its background depends on its place
 * among the value cells: first, last or in between.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cm_prod.bad.R;
import com.ei.views.AmountTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class RiskScaleDelegate
   extends LayoutViewRule {

   public RiskScaleDelegate() {
      super(R.layout.spid_item_generic_risk_scale);
   }

   @Override
   public void onBind(View view, SpidItem item) {
      Context context = view.getContext();
      LinearLayout table = view.findViewById(R.id.risk_scale_table);
      // Clears cells from an earlier bind; without it, binding the same view again would append a
      // second set of rows.
      table.removeAllViews();
      View arrowLayout = view.findViewById(R.id.arrowLayout);
      // Computed before the early returns, so a null item or null outputs still pass false for the
      // arrow layout.
      ShapeData.setVisible(
         arrowLayout,
         item != null && (item.getOutputs() != null) && hasHighlightedPosition(item.getOutputs()));
      if (item == null) return;
      ArrayList<OutputField> list = item.getOutputs();
      if (list == null) return;

      // Una riga per ogni output in posizione "value"; quello selezionato viene evidenziato
      List<OutputField> fields = new ArrayList<>();
      for (OutputField output : list) {
         if (output.isAtPosition(R.id.value)) {
            fields.add(output);
         }
      }
      for (OutputField elem : fields) {
         // Inflated with the table as parent to get its layout params but not attached; the cell
         // is added explicitly after styling.
         View spidChoice = LayoutInflater.from(context)
            .inflate(R.layout.spid_element_risk_scale_text, table, false);
         AmountTextView tv = spidChoice.findViewById(R.id.value);
         tv.setText(elem.getValue());
         if (elem.isSelected()) {
            int textColor = ThemeHelper.getColorAttr(context, ShapeFill.ResourceIds.highlightTextColor);
            tv.setTextColor(textColor);
            tv.setTypeface(null, Typeface.BOLD);
            applyCellBackground(tv, item, elem);
         }
         table.addView(spidChoice);
      }
   }


   // Sfondo della cella in base alla posizione dell'output: primo, ultimo o intermedio
   private void applyCellBackground(TextView view, SpidItem item, OutputField field) {
      // maxAllowed counts only value outputs, and selectedIndex is the field's index among the value
      // outputs. With four value outputs, index 0 gets the first-cell background, index 3 the
      // last-cell one, and the rest a flat color.
      Integer maxAllowed = null;
      Integer selectedIndex = null;
      int index = 0;
      Context context;
      if (item != null && item.getOutputs() != null) {
         for (OutputField f: item.getOutputs()) {
            if (f.isAtPosition(R.id.value)) {
               index++;
               // Guards the counter against wrapping past the int range by throwing.
               if (index < 0) CollectionsKt.throwCountOverflow();
            }
         }
         maxAllowed = Integer.valueOf(index);
      }
      if (item != null && item.getOutputs() != null) {
         int valueIndex = 0;
         for (OutputField f : item.getOutputs()) {
            if (!f.isAtPosition(R.id.value)) continue;
            // Outputs are compared with equals, so when two equal outputs exist the index of the
            // first one is used.
            if (Objects.equals(f, field)) {
               selectedIndex = Integer.valueOf(valueIndex);
               break;
            }
            valueIndex++;
         }
      }
      // With a single value output, index 0 takes the first-cell branch before the last-cell
      // check. A field not among the value outputs gets the flat color. If item or its outputs are
      // null, both values stay null and compare equal, giving the last-cell background.
      if (selectedIndex != null && selectedIndex == 0) {
         context = view.getContext();
         view.setBackground(ThemeHelper.getDrawableAttr(context, ShapeFill.ResourceIds.firstCellBackground));
      } else if (Objects.equals(selectedIndex, (maxAllowed == null? null : Integer.valueOf(maxAllowed.intValue() - 1)) )) {
         context = view.getContext();
         view.setBackground(ThemeHelper.getDrawableAttr(context, ShapeFill.ResourceIds.lastCellBackground));
      } else {
         context = view.getContext();
         view.setBackgroundColor(ThemeHelper.getColorAttr(context, ShapeFill.ResourceIds.cellBackgroundColor));
      }
   }

   /**
    * Returns true when both columns have an output at every position, or when one column is fully
    * covered and the other has none. Example: outputs only at title1 and title2 give true. Outputs
    * at title1 and text1 cover neither column and give false, and an empty list also gives false.
    */
   private boolean hasHighlightedPosition(List<OutputField> outputs) {
      ArrayList<Integer> col1 = CollectionsKt.arrayListOf(R.id.title1, R.id.title2);
      ArrayList<Integer> col2 = CollectionsKt.arrayListOf(R.id.text1, androidx.loader.R.id.text2);
      // vero se ogni posizione della colonna ha un output
      boolean covers1 = true;
      for (int id : col1) {
         if (!hasOutputAt(outputs, id)) {
            covers1 = false;
            break;
         }
      }
      boolean covers2 = true;
      for (int id : col2) {
         if (!hasOutputAt(outputs, id)) {
            covers2 = false;
            break;
         }
      }
      // vero se nessuna posizione della colonna ha un output
      boolean none1 = true;
      for (int id : col1) {
         if (hasOutputAt(outputs, id)) {
            none1 = false;
            break;
         }
      }
      boolean none2 = true;
      for (int id : col2) {
         if (hasOutputAt(outputs, id)) {
            none2 = false;
            break;
         }
      }
      return (covers1 && covers2) || (covers1 && none2) || (covers2 && none1);
   }

   /**
    * Linear scan; the caller runs it once per position per check, so up to eight scans of the
    * output list.
    */
   private static boolean hasOutputAt(List<OutputField> outputs, int id) {
      for (OutputField output : outputs) {
         if (output.isAtPosition(id)) {
            return true;
         }
      }
      return false;
   }

}
