/*
 * Non-cacheable request that swaps an old device token for a new one, sending the same
 * resource-defined worldId as device registration, the application code and a notification flag,
 * and parsing the reply into ApiResponse.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class TokenRenewalRequest extends CacheableRequest {
   @Override
   public boolean isCacheable() {
      return false;
   }

   public TypedResponseParser<ApiResponse> createResponse() {
      return new TypedResponseParser<>(ApiResponse.class);
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TokenRenewalRequest(String oldToken, String newToken, boolean deviceNotificationsEnabled) {
      super(EncodedStringLoader.getDecodedString(R.string.token_renewal_request_path), null);
      // Both tokens must be non-null; the checks run before any parameter is added.
      Intrinsics.checkNotNullParameter(oldToken, "");
      Intrinsics.checkNotNullParameter(newToken, "");
      this.addParameter("worldId", EncodedStringLoader.getDecodedString(R.string.device_registration_request_add_parameter));
      this.addParameter("oldToken", oldToken);
      this.addParameter("newToken", newToken);
      this.addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
      // true gives "1", false gives "0".
      this.addParameter("DeviceNotificationsEnabled", deviceNotificationsEnabled ? "1" : "0");
   }
}
