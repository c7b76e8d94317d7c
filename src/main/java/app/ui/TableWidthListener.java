/*
 * Widens the columns of a table's first row once, just before it is drawn. This happens when the
 * row's measured widths plus the table's left and right margins exceed the screen width. Each
 * column then gets its measured width plus an equal integer share of the margins.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;

import java.util.ArrayList;

public final class TableWidthListener
   implements ViewTreeObserver.OnPreDrawListener {

   private TableLayout table;

   TableWidthListener(TableLayout table) {
      this.table = table;
   }

   /**
    * Runs once: when the first row plus the table margins is wider than the screen,
    * spreads the margins over the first row's columns.
    *
    * @return always {@code false}, skipping the current drawing pass.
    */
   @Override
   public boolean onPreDraw() {
      // Removed first so the widening runs on a single pre-draw only.
      table.getViewTreeObserver().removeOnPreDrawListener(this);
      int availableWidth =
         FolderSelector.FolderSelectorCallback.getScreenWidth(table.getContext().getResources());

      ArrayList<Integer> columns = new ArrayList<>();
      // Only the first child is measured; if it is not a ViewGroup, columns stays empty and the
      // widening below is skipped.
      View raw = table.getChildAt(0);

      ViewGroup row = raw instanceof ViewGroup ? (ViewGroup) raw : null;
      if (row != null) {
         int count = row.getChildCount();
         for (int index = 0; index < count; index += 1) {
            View child = row.getChildAt(index);
            columns.add(child.getMeasuredWidth());
         }
      }

      ViewGroup.LayoutParams params = table.getLayoutParams();
      ViewGroup.MarginLayoutParams marginParams = params instanceof ViewGroup.MarginLayoutParams
         ? (ViewGroup.MarginLayoutParams)params : null ;
      int margin = marginParams != null?
         marginParams.rightMargin : 0;
      params = table.getLayoutParams();
      marginParams = params instanceof ViewGroup.MarginLayoutParams
         ? (ViewGroup.MarginLayoutParams)params : null ;
      margin += marginParams != null?
         marginParams.leftMargin : 0;
      if (CollectionsKt.sumOfInt(columns) + margin > availableWidth
         && row!=null) {
         int count = row.getChildCount();
         for (int index = 0; index < count; index += 1) {
            View child = row.getChildAt(index);
            int columnWidth =
               child.getMeasuredWidth()+ margin/ row.getChildCount();
            child.getLayoutParams().width = columnWidth;
         }
      }

      return false;
   }
}
