/*
 * Parameterless request on a decoded path whose reply a typed parser reads into TitledAddress.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class MailListRequest extends BaseRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public TypedResponseParser<TitledAddress> createResponse() {
      return new TypedResponseParser<>(TitledAddress.class);
   }

   public MailListRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.mail_list_request_path), null);
   }
}
