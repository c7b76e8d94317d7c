/*
 * Socket request with xml 1 and _wsversion 1 whose getResponseType gives a RibListParser, while
 * its onParse override reads nothing.
 */
package app.ui;

import com.cm_prod.bad.R;
import org.xml.sax.InputSource;
import kotlin.jvm.internal.Intrinsics;

public final class XmlRequest extends AbstractSocketRequest {
   @Override
   public boolean onParse(InputSource source) {
      Intrinsics.checkNotNullParameter(source, "");
      // Any non-null source returns false here without being read.
      return false;
   }

   @Override
   public Parser getResponseType() {
      return this.createResponse();
   }

   @Override
   public RibListParser createResponse() {
      return new RibListParser();
   }

   public XmlRequest() {
      super(EncodedStringLoader.getDecodedString(R.string.xml_request_path), null);
      this.addParameter("xml", "1");
      this.addParameter("_wsversion", "1");
   }
}
