/*
 * GET request on a decoded path, with no parameters added, whose XML reply SettingsHandler maps
 * into PfmSettings.
 */
package app.ui;

import app.ui.WebService.HttpMethod;
import com.cm_prod.bad.R;

public final class SettingsRequest extends CacheableRequest {
   @Override
   public HttpMethod getHttpMethod() {
      return HttpMethod.GET;
   }

   public SettingsHandler createResponse() {
      return new SettingsHandler();
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public SettingsRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.settings_request_path), null);
   }
}
