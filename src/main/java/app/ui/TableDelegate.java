/*
 * Binds a table item. It hides the horizontal scroll bar and moves the TableRow children of the
 * lisa_holder container into the table itself. The last row gets its own background, while every
 * other row gets a background color and a divider after it. It then registers a one-shot listener
 * that widens the columns before drawing.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cm_prod.bad.R;

import java.util.ArrayList;
import java.util.Objects;

public final class TableDelegate
   extends LayoutViewRule {

   public TableDelegate() {
      super(R.layout.spid_item_generic_table);
   }

   @Override
   public void onBind(View view, SpidItem item) {
      HorizontalScrollView horizontalScrollView =
         view.findViewById(R.id.horizontalScrollView);
      horizontalScrollView.setHorizontalScrollBarEnabled(false);
      View raw = view.findViewById(R.id.table);
      // Null when the view with this id is not a TableLayout; both helpers below accept a null
      // table.
      TableLayout table = raw instanceof TableLayout ? (TableLayout)raw : null;
      styleRows(table);
      registerPreDrawListener(table);
   }

   private void styleRows(TableLayout table) {
      LinearLayout list = table != null? table.findViewById(R.id.lisa_holder) : null;
      // The holder leaves the table before its rows are re-added, and the rows are appended after
      // any other children the table keeps.
      if (table != null) table.removeView(list);
      ArrayList<TableRow> rows = new ArrayList<>();
      if (list != null) {
         ViewGroup holder = (ViewGroup) list;
         int count = holder.getChildCount();
         for (int index = 0; index < count; index += 1) {
            View child = holder.getChildAt(index);
            // Children that are not TableRows are skipped and leave along with the holder.
            TableRow raw = child instanceof TableRow ? (TableRow)child : null;
            if (raw != null) {
               rows.add(raw);
            }
         }
      }

      for (TableRow row : rows) {
         if (list != null) {
            // A view can have only one parent, so each row is detached from the holder before the
            // table adds it.
            list.removeView(row);
         }
         boolean isLastRow =
            Objects.equals(row, CollectionsKt.last(rows));
         if (isLastRow) {
            // Ultima riga: sfondo dedicato e nessun divisore
            Context context = row.getContext();
            row.setBackground(ThemeHelper.getDrawableAttr(context, ShapeFill.ResourceIds.lastRowBackground));
            if (table != null) {
               table.addView(row);
            }
         } else {
            // Altre righe: colore di sfondo e divisore dopo la riga
            Context context = row.getContext();
            row.setBackgroundColor(ThemeHelper.getColorAttr(context, ShapeFill.ResourceIds.rowBackgroundColor));
            if (table != null) {
               table.addView(row);
            }
            if (table != null) {
               table.addView(LayoutInflater.from(row.getContext())
                  .inflate(R.layout.spid_divider,table,false));
            }
         }
      }
   }

   private void registerPreDrawListener(TableLayout table) {
      ViewTreeObserver viewTreeObserver = table != null ? table.getViewTreeObserver() : null;
      if (viewTreeObserver != null) {
         viewTreeObserver.addOnPreDrawListener(new TableWidthListener(table));
      }
   }
}
