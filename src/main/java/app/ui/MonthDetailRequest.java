/*
 * Socket request for one month of a web id's data, sent as webid and mois with _wsversion 2,
 * parsed by CardListParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class MonthDetailRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public MonthDetailRequest(String webId, String date) {
      super(EncodedStringLoader.getDecodedString(R.string.month_detail_request_path));
      Intrinsics.checkNotNullParameter(webId, "");
      Intrinsics.checkNotNullParameter(date, "");
      this.addParameter("webid", webId);
      // The date string is sent exactly as given; no formatting is applied here.
      this.addParameter("mois", date);
      this.addParameter("_wsversion", "2");
   }

   @Override
   public CardListParser createResponse() {
      return new CardListParser();
   }
}
