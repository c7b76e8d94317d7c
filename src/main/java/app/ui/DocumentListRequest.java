/*
 * Parameterless request on a decoded resource path whose reply a typed parser reads into a
 * QuestionList.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class DocumentListRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<QuestionList> createResponse() {
      return new TypedResponseParser<>(QuestionList.class);
   }

   public DocumentListRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.document_list_request_path), null);
   }
}
