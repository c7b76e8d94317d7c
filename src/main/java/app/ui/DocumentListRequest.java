package app.ui;

/**
 * Plain request whose reply is read as a QuestionList. It sends no extra parameters.
 */
public final class DocumentListRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<QuestionList> createResponse() {
      return new TypedResponseParser<>(QuestionList.class);
   }

   public DocumentListRequest() {
      super(EncodedStringLoader.getDecodedString(2131888747), null);
   }
}
