/*
 * Socket request sending typdos and numtie, plus idctx when given, with _wsversion 1, parsed by
 * FoldersListParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionDetailRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TransactionDetailRequest(String panelType, String questionId, String debugInfo) {
      super(EncodedStringLoader.getDecodedString(R.string.transaction_detail_request_path));
      Intrinsics.checkNotNullParameter(panelType, "");
      Intrinsics.checkNotNullParameter(questionId, "");
      this.addParameter("typdos", panelType);
      // questionId is sent under the numtie key.
      this.addParameter("numtie", questionId);
      // idctx is left out only for a null debugInfo; an empty string is still sent.
      if(debugInfo != null) {
         this.addParameter("idctx", debugInfo);
      }

      this.addParameter("_wsversion", "1");
   }

   @Override
   public FoldersListParser createResponse() {
      return new FoldersListParser();
   }
}
