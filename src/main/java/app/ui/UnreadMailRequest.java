/*
 * Socket request for the last unread mail in the inbox, sent as mode ws, webservice
 * get_last_unread_mail and folder_id, parsed by MailboxParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class UnreadMailRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public UnreadMailRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.summary_formatter_res_name));
      this.addParameter("mode", "ws");
      this.addParameter("webservice", "get_last_unread_mail");
      // folder_id is the INBOX id, boxed to an Integer.
      this.addParameter("folder_id", Integer.valueOf(ItemSpec.FolderType.INBOX.id));
   }

   @Override
   public MailboxParser createResponse() {
      return new MailboxParser();
   }
}
