/*
 * Gives subclasses a two-step dispatch: handleField runs only when matchesField accepts the item
 * and field, and its result is returned; otherwise dispatch returns false.
 */
package app.ui;

import android.view.View;

public abstract class FieldDispatcher {

   protected abstract boolean matchesField(SpidItem item, OutputField field);

   protected abstract boolean handleField(View view, OutputField field, SpidItem item);

   public boolean dispatch(View view, OutputField field, SpidItem item) {
      return matchesField(item, field) ? handleField(view, field, item) : false;
   }
}
