/*
 * Login request that can use a caller-supplied base URL instead of the default one and can attach
 * a one-time code.
 */
package app.ui;

import android.text.TextUtils;

public final class CustomBaseUrlRequest extends LoginRequest {
   private String customBaseUrl;

   @Override
   public String getBaseUrl() {
      return this.customBaseUrl != null ? null : super.getBaseUrl();
   }

   public CustomBaseUrlRequest(String customBaseUrl, String defaultBaseUrl, String login, String password, String deviceId, String appInfo, String otp, BaListener connectivityListener) {
      // A non-null customBaseUrl wins; passing null picks defaultBaseUrl.
      super(customBaseUrl != null ? customBaseUrl : defaultBaseUrl, login, password, deviceId, null, null, true, null, null, null, null, connectivityListener);
      // TextUtils.isEmpty covers both null and "", so _cm_otp is only sent for a non-empty code.
      if(!TextUtils.isEmpty((CharSequence)otp)) {
         this.addParameter("_cm_otp", otp);
      }

      this.customBaseUrl = customBaseUrl;
   }
}
