/*
 * Socket request identified by typdos, refdos and numtie, with an optional idctx, sent with
 * _wsversion 1 and parsed by CriteriaDocumentParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentDetailRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public PaymentDetailRequest(String panelType, String questionId, String answerId, String debugInfo) {
      super(EncodedStringLoader.getDecodedString(R.string.payment_detail_request_path));
      // panelType, questionId and answerId must be non-null; debugInfo may be null.
      Intrinsics.checkNotNullParameter(panelType, "");
      Intrinsics.checkNotNullParameter(questionId, "");
      Intrinsics.checkNotNullParameter(answerId, "");
      this.addParameter("typdos", panelType);
      this.addParameter("refdos", questionId);
      this.addParameter("numtie", answerId);
      // idctx is skipped only for null; an empty debugInfo is still sent.
      if(debugInfo != null) {
         this.addParameter("idctx", debugInfo);
      }

      this.addParameter("_wsversion", "1");
   }

   @Override
   public CriteriaDocumentParser createResponse() {
      return new CriteriaDocumentParser();
   }
}
