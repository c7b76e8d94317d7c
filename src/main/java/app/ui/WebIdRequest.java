/*
 * Non-cacheable request sending webid, nb 1 and _wsversion 1; it keeps the response type inherited
 * from CacheableRequest.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class WebIdRequest extends CacheableRequest {
   @Override
   public boolean isCacheable() {
      return false;
   }

   public WebIdRequest(String webId) {
      super(EncodedStringLoader.getDecodedString(R.string.web_id_request_path), null);
      // A null webId fails before any parameter is added.
      Intrinsics.checkNotNullParameter(webId, "");
      this.addParameter("webid", webId);
      this.addParameter("nb", "1");
      this.addParameter("_wsversion", "1");
   }
}
