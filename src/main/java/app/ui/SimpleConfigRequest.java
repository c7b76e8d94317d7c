package app.ui;

/**
 * Parameterless request, version "1", whose reply AdvisorParser reads.
 */
public final class SimpleConfigRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public SimpleConfigRequest() {
      super(EncodedStringLoader.getDecodedString(2131887459));
      this.addParameter("_wsversion", "1");
   }

   @Override
   public AdvisorParser createResponse() {
      return new AdvisorParser();
   }
}
