/*
 * Base for cacheable requests whose replies go through ResultHandler, which keeps no data from the
 * body.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseHandlerRequest extends CacheableRequest {
   @Override
   public Parser getResponseType() {
      return this.createHandler();
   }

   public ResultHandler createHandler() {
      return new ResultHandler();
   }

   public BaseHandlerRequest(String encodedPath) {
      // Subclasses pass an already decoded path; no parameters are added here.
      super(encodedPath, null);
      Intrinsics.checkNotNullParameter(encodedPath, "");
   }
}
