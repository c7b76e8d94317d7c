/*
 * GET request that looks up an alias, sent with _wsversion 2, and parses the XML reply into
 * UrlResponse through AliasLookupHandler.
 */
package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;

public final class AliasRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   /**
    * Alias lookups always report themselves as not cacheable.
    */
   @Override
   public boolean isCacheable() {
      return false;
   }

   public AliasLookupHandler createResponse() {
      return new AliasLookupHandler();
   }

   public AliasRequest(String alias) {
      super(EncodedStringLoader.getDecodedString(R.string.alias_request_path), null);
      this.addParameter("alias", alias);
      this.addParameter("_wsversion", "2");
   }
}
