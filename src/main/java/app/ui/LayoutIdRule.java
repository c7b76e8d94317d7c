/*
 * Item rule that matches when the item's layout equals any of the resource ids passed to the
 * constructor; with no ids it never matches.
 */
package app.ui;

public abstract class LayoutIdRule
   extends ItemRule {

   private final int[] layoutIds;

   public LayoutIdRule(int ... layoutIds) {
      this.layoutIds = layoutIds;
   }

   @Override
   protected boolean matches(SpidItem item) {
      boolean found = false;

      for (int id : layoutIds) {
         if (item.isLayoutEqualsToResource(id)) {
            found = true;
            break;
         }
      }
      return found;
   }
}
