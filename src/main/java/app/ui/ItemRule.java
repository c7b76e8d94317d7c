/*
 * Runs onApply on an item only when matches accepts it; apply is final, so subclasses change only
 * these two steps.
 */
package app.ui;

public abstract class ItemRule {

   protected abstract boolean matches(SpidItem item);

   protected abstract void onApply(SpidItem item);

   public final void apply(SpidItem item) {
      if (matches(item)) {
         onApply(item);
      }
   }
}
