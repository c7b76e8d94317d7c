/*
 * Sets which items of a page draw a divider. The header and footer items never do. Each section's
 * items are walked from last to first, so an item's flag can depend on the item below it. The last
 * sub-item of each item is always cleared. The subheader test compares an item's layout against
 * each subheader layout resource.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

final class DividerHelper {

   public DividerHelper() {
   }

   public void applyDividers(SpidView pageData) {
      SpidItem edgeItem = pageData.getHeaderItem();
      if (edgeItem != null) {
         edgeItem.setDrawDivider(false);
      }

      edgeItem = pageData.getFooterItem();
      if (edgeItem != null) {
         edgeItem.setDrawDivider(false);
      }

      // Holds whether the item just visited, the one below, was not a subheader. It starts false
      // and is reset after each section, so a section's last item draws a divider only if it is
      // itself a subheader.
      boolean shouldDraw = false;
      ArrayList<SpidSection> sections = pageData.getSections();
      if (sections != null) {
         Iterable sectionIterable = (Iterable) sections;
         Collection itemLists = (Collection) new ArrayList(
            CollectionsKt.collectionSizeOrDefault(sectionIterable, 10));
         Iterator sectionIterator = sectionIterable.iterator();

         while(sectionIterator.hasNext()) {
            SpidSection section = (SpidSection) sectionIterator.next();
            itemLists.add(section.allItems());
         }

         Iterable listIterable = (Iterable)((List)itemLists);
         Iterator listsIterator = listIterable.iterator();

         while(listsIterator.hasNext()) {
            ArrayList sectionItems = (ArrayList) listsIterator.next();
            List list = (List) sectionItems;
            if (!list.isEmpty()) {
               ListIterator iterator = list.listIterator(list.size());

               // Bottom-up: an item draws its divider when its own layout matches
               // or the item below it doesn't match
               SpidItem item;
               while (iterator.hasPrevious()) {
                  item = (SpidItem) iterator.previous();
                  item.setDrawDivider(shouldDraw || hasMatchingLayout(item));
                  ArrayList<SpidItem> subItems = item.getDefaultMappedSubItems();
                  SpidItem lastSubItem = subItems != null?
                     CollectionsKt.lastOrNull(subItems) : null;
                  if (lastSubItem != null) {
                     lastSubItem.setDrawDivider(false);
                  }

                  // Example, top to bottom [A, S, C] with only S a subheader: C gets false, S gets
                  // true, and A gets false because S below it matched.
                  shouldDraw = !hasMatchingLayout(item);
               }
            }

            shouldDraw = false;
         }
      }

   }

   private boolean hasMatchingLayout(SpidItem item) {
      for (int layoutResource : SpidLayouts.INSTANCE.getSubheaderLayouts()) {
         if (item.isLayoutEqualsToResource(layoutResource)) {
            return true;
         }
      }

      return false;
   }

}
