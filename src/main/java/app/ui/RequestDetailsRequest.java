/*
 * Request on a decoded path, with no added parameters, whose reply a typed parser reads into
 * AccountsHolder.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class RequestDetailsRequest extends CacheableRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<AccountsHolder> createResponse() {
      return new TypedResponseParser<>(AccountsHolder.class);
   }

   public RequestDetailsRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.request_details_request_path), null);
   }
}
