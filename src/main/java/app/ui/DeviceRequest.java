/*
 * Socket request on a caller-supplied path that sends a web id and a Device key with _wsversion 1,
 * parsed by LoanDetailsHandler.
 */
package app.ui;

public final class DeviceRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public LoanDetailsHandler createResponse() {
      return new LoanDetailsHandler();
   }

   public DeviceRequest(String encodedPath, String webId, String key) {
      super(encodedPath);
      this.addParameter("webid", webId);
      this.addParameter("Device", key);
      this.addParameter("_wsversion", "1");
   }
}
