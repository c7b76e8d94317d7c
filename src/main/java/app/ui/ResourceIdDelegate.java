/*
 * View delegate that matches when the view's id is among the ids given to the constructor, leaving
 * the binding itself to subclasses.
 */
package app.ui;

import android.view.View;

public abstract class ResourceIdDelegate
   extends ViewDelegate {

   private final int[] resourceIds;

   public ResourceIdDelegate(int ... resourceIds) {
      this.resourceIds = resourceIds;
   }

   @Override
   protected boolean matchesView(View view, SpidItem item) {
      return CollectionUtils.contains(resourceIds, view.getId());
   }
}
