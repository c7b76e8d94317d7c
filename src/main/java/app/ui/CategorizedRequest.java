/*
 * Socket request for accounts, sent with categorize 1 and _wsversion 7, whose reply AccountsParser
 * reads.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class CategorizedRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public AccountsParser createResponse() {
      return new AccountsParser();
   }

   public CategorizedRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.categorized_request_path));
      BundleHelper.context().getResources();
      // The version goes in as an Integer here, where most requests in this package pass a string.
      this.addParameter("_wsversion", Integer.valueOf(7));
      this.addParameter("categorize", "1");
   }
}
