/*
 * WsResult holding a list of Category objects, optionally filled at construction.
 */
package app.ui;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ArrayListHolder extends WsResult<ArrayList<Category>> {
   public ArrayListHolder(ArrayList<Category> category) {
      this();
      // A null list is rejected before setObjects stores it.
      Intrinsics.checkNotNullParameter(category, "");
      setObjects(category);
   }

   public ArrayListHolder() {
   }
}
