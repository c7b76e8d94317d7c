package app.ui;

/**
 * Request with no parameters whose reply is read as AccountsHolder.
 */
public final class RequestDetailsRequest extends CacheableRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<AccountsHolder> createResponse() {
      return new TypedResponseParser<>(AccountsHolder.class);
   }

   public RequestDetailsRequest() {
      super(EncodedStringLoader.getDecodedString(2131887700), null);
   }
}
