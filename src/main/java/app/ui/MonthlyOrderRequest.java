/*
 * Socket request for a web id's operations in one month and order, sent with _wsversion 2 and
 * parsed by OperationsParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class MonthlyOrderRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public MonthlyOrderRequest(String webId, int order, String date) {
      super(EncodedStringLoader.getDecodedString(R.string.monthly_order_request_path));
      Intrinsics.checkNotNullParameter(webId, "");
      Intrinsics.checkNotNullParameter(date, "");
      this.addParameter("webid", webId);
      this.addParameter("mois", date);
      // The int order is sent as text via String.valueOf, e.g. 3 gives "3" and -1 gives "-1".
      this.addParameter("ordre", String.valueOf(order));
      this.addParameter("_wsversion", "2");
   }

   @Override
   public OperationsParser createResponse() {
      return new OperationsParser();
   }
}
