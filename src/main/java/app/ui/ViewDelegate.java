package app.ui;

import android.view.View;

/**
 * bind is final, so onBind can run only after matchesView returns true for the same view and item.
 */
public abstract class ViewDelegate {

   protected abstract boolean matchesView(View view, SpidItem item);

   protected abstract void onBind(View view, SpidItem item);

   /**
    * Binds the view only if it matches the delegate.
    */
   public final void bind(View view, SpidItem item) {
      if (matchesView(view, item)) {
         onBind(view, item);
      }
   }
}
