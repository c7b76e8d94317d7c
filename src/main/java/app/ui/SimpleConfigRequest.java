/*
 * Socket request carrying only _wsversion 1, whose reply AdvisorParser reads; each getResponseType
 * call builds a new parser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class SimpleConfigRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public SimpleConfigRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.simple_config_request_path));
      this.addParameter("_wsversion", "1");
   }

   @Override
   public AdvisorParser createResponse() {
      return new AdvisorParser();
   }
}
