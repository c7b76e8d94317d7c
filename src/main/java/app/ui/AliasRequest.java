package app.ui;

import app.ui.WebService.HttpMethod;

public final class AliasRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   @Override
   public boolean isCacheable() {
      return false;
   }

   public AliasLookupHandler createResponse() {
      return new AliasLookupHandler();
   }

   /**
    * GET lookup by alias, version "2". It is not cached, and alias is not null-checked.
    */
   public AliasRequest(String alias) {
      super(EncodedStringLoader.getDecodedString(2131889071), null);
      this.addParameter("alias", alias);
      this.addParameter("_wsversion", "2");
   }
}
