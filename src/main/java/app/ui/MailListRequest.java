package app.ui;

/**
 * Plain request whose reply is read as a TitledAddress. It sends no extra parameters.
 */
public final class MailListRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<TitledAddress> createResponse() {
      return new TypedResponseParser<>(TitledAddress.class);
   }

   public MailListRequest() {
      super(EncodedStringLoader.getDecodedString(2131886682), null);
   }
}
