/*
 * Socket request on a decoded path, sent with only _wsversion 2, whose reply ThirdPartyListParser
 * reads.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class ListRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public ListRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.list_request_path));
      this.addParameter("_wsversion", "2");
   }

   @Override
   public ThirdPartyListParser createResponse() {
      return new ThirdPartyListParser();
   }
}
