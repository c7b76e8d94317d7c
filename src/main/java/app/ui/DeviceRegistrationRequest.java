/*
 * Non-cacheable request that sends a device token together with a resource-defined worldId, the
 * device model from Build.MODEL, _wsversion 1 and the application code, and parses the reply into
 * PlainResponse.
 */
package app.ui;

import android.os.Build;
import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceRegistrationRequest extends CacheableRequest {
   @Override
   public boolean isCacheable() {
      return false;
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<PlainResponse> createResponse() {
      return new TypedResponseParser<>(PlainResponse.class);
   }

   public DeviceRegistrationRequest(String token) {
      super(EncodedStringLoader.getDecodedString(R.string.device_registration_request_path), null);
      // A null token fails here, before any parameter is added.
      Intrinsics.checkNotNullParameter(token, "");
      this.addParameter("worldId", EncodedStringLoader.getDecodedString(R.string.device_registration_request_add_parameter));
      this.addParameter("deviceModel", Build.MODEL);
      this.addParameter("_wsversion", "1");
      this.addParameter("applicationCode", SecurityFlowHelper.Companion.getApplicationCode());
      this.addParameter("token", token);
   }
}
