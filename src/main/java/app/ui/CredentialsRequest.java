/*
 * POST request that changes a customer's password: the three required strings go into a
 * PasswordChangeRequest, which is wrapped in a DataWrapper and sent as the single "data"
 * parameter, and the reply is parsed into PasswordChangeInfo.
 */
package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class CredentialsRequest extends CacheableRequest {
   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.POST;
   }

   @Override
   public boolean isCacheable() {
      return true;
   }

   public CredentialsRequest(String customerId, String oldPassword, String password) {
      super(EncodedStringLoader.getDecodedString(R.string.credentials_request_path), null);
      Intrinsics.checkNotNullParameter(customerId, "");
      Intrinsics.checkNotNullParameter(oldPassword, "");
      Intrinsics.checkNotNullParameter(password, "");
      // The fourth PasswordChangeRequest argument is fixed at false for every call from this
      // constructor.
      this.addRequestParameter(new RequestParameter("data", new DataWrapper(new PasswordChangeRequest(customerId, oldPassword, password, false))));
   }

   public TypedResponseParser<PasswordChangeInfo> createResponse() {
      return new TypedResponseParser<>(PasswordChangeInfo.class);
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }
}
