/*
 * Socket request on a caller-supplied path that sends only a web id and _wsversion 1, parsed by
 * BlocResponseParser.
 */
package app.ui;

public final class WebIdOnlyRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public BlocResponseParser createResponse() {
      return new BlocResponseParser();
   }

   public WebIdOnlyRequest(String encodedPath, String webId) {
      super(encodedPath);
      this.addParameter("webid", webId);
      this.addParameter("_wsversion", "1");
   }
}
