package app.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * Requests one month's card list for a web id. Both arguments must be non-null, and version is
 * "2".
 */
public final class MonthDetailRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public MonthDetailRequest(String webId, String date) {
      super(EncodedStringLoader.getDecodedString(2131887691));
      Intrinsics.checkNotNullParameter(webId, "");
      Intrinsics.checkNotNullParameter(date, "");
      this.addParameter("webid", webId);
      this.addParameter("mois", date);
      this.addParameter("_wsversion", "2");
   }

   @Override
   public CardListParser createResponse() {
      return new CardListParser();
   }
}
