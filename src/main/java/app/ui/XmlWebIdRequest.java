/*
 * Socket request on the same decoded path as WebIdRequest, adding webid, xml 1 and _wsversion 1,
 * with BankDetailParser as its response type.
 */
package app.ui;

import com.cm_prod.bad.R;
import org.xml.sax.InputSource;
import kotlin.jvm.internal.Intrinsics;

public final class XmlWebIdRequest extends AbstractSocketRequest {
   @Override
   public boolean onParse(InputSource source) {
      Intrinsics.checkNotNullParameter(source, "");
      // A null source is rejected; every other source returns false unread.
      return false;
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public BankDetailParser createResponse() {
      return new BankDetailParser();
   }

   public XmlWebIdRequest(String webId) {
      super(EncodedStringLoader.getDecodedString(R.string.web_id_request_path), null);
      // A null webId fails here, before the three parameters are added.
      Intrinsics.checkNotNullParameter(webId, "");
      this.addParameter("webid", webId);
      this.addParameter("xml", "1");
      this.addParameter("_wsversion", "1");
   }
}
