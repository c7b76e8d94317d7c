/*
 * Socket request that sends a message for a web id to an email address, with nb 1, xml 1 and
 * _wsversion 1, and reads the result with TransactionResultParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import kotlin.jvm.internal.Intrinsics;

public final class MessageSendRequest extends AbstractSocketRequest {
   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   public MessageSendRequest(String webId, String email, String message) {
      super(EncodedStringLoader.getDecodedString(R.string.message_send_request_path));
      Intrinsics.checkNotNullParameter(webId, "");
      Intrinsics.checkNotNullParameter(email, "");
      this.addParameter("webid", webId);
      this.addParameter("nb", "1");
      this.addParameter("email", email);
      // A null or blank message sends no optmsg at all.
      if(message != null && !StringUtils.isBlank((CharSequence)message)) {
         try {
            // For "Hi there & co" the encoder yields "Hi+there+%26+co" and the replace below gives
            // "Hi there %26 co"; a literal plus is already "%2B", so it survives.
            String encodedMessage = URLEncoder.encode(message, "UTF-8");
            Intrinsics.checkNotNullExpressionValue(encodedMessage, "");
            // URLEncoder turns spaces into '+', the service expects plain spaces
            this.addParameter("optmsg", StringUtils.replace(encodedMessage, "+", " ", false));
         } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the message is sent unencoded.
            this.addParameter("optmsg", message);
         }
      }

      this.addParameter("xml", "1");
      this.addParameter("_wsversion", "1");
   }

   @Override
   public TransactionResultParser createResponse() {
      return new TransactionResultParser();
   }
}
