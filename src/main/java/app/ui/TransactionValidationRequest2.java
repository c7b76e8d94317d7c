/*
 * Socket request that sends a set of validation values, all required non-null, together with the
 * application code and the platform from FirebaseTokenSource, and reads the result with
 * TransactionResultParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionValidationRequest2 extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TransactionValidationRequest2(String login, String newPin, String cardNumber, String expirationDate, String cvv, String url, String callback) {
      super(EncodedStringLoader.getDecodedString(R.string.transaction_validation_request2_path));
      Intrinsics.checkNotNullParameter(login, "");
      Intrinsics.checkNotNullParameter(newPin, "");
      Intrinsics.checkNotNullParameter(cardNumber, "");
      Intrinsics.checkNotNullParameter(expirationDate, "");
      Intrinsics.checkNotNullParameter(cvv, "");
      Intrinsics.checkNotNullParameter(url, "");
      Intrinsics.checkNotNullParameter(callback, "");
      // login is not sent itself; it only picks _wsversion, "5" when PushEnrolmentFlow reports it
      // enrolled and "3" otherwise.
      this.addParameter("_wsversion", PushEnrolmentFlow.Companion.isEnrolled(login) ? "5" : "3");
      this.addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
      this.addParameter("platform", FirebaseTokenSource.INSTANCE.getPlatform());
      // The remaining six arguments go out positionally, each under the key on its line, so
      // reordering the constructor parameters changes what the server receives.
      this.addParameter("deviceId", newPin);
      this.addParameter("newPin", cardNumber);
      this.addParameter("validationToken", expirationDate);
      this.addParameter("transactionData", cvv);
      this.addParameter("random", url);
      this.addParameter("transactionValidationId", callback);
   }

   @Override
   public TransactionResultParser createResponse() {
      return new TransactionResultParser();
   }
}
