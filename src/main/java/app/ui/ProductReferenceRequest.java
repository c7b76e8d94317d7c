/*
 * Socket request sending id as refprd and productId as webid, with _wsversion 1, parsed by
 * CardDetailParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class ProductReferenceRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public ProductReferenceRequest(String id, String productId) {
      super(EncodedStringLoader.getDecodedString(R.string.product_reference_request_path));
      // Only productId is null-checked; id is passed on without a check.
      Intrinsics.checkNotNullParameter(productId, "");
      this.addParameter("_wsversion", "1");
      this.addParameter("refprd", id);
      this.addParameter("webid", productId);
   }

   @Override
   public CardDetailParser createResponse() {
      return new CardDetailParser();
   }
}
