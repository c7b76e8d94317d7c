/*
 * Synchronous request to a resource-defined path. It carries a caller-supplied Cookie header and
 * the _wsversion 1 parameter, and the reply is parsed by a TransactionResultParser.
 */
package app.ui;

import com.cm_prod.bad.R;
import kotlin.jvm.internal.Intrinsics;

public final class WebSocketRequest extends AbstractSocketRequest {
    public WebSocketRequest(String cookie) {
        super(EncodedStringLoader.getDecodedString(R.string.web_socket_request_path));
        // A null cookie fails here, after the path has already been resolved.
        Intrinsics.checkNotNullParameter(cookie, "");
        addParameter("_wsversion", "1");
        addHeader("Cookie", cookie);
    }

    @Override
    public XmlResponseHandler<? extends ResponseBase<?>> createResponse() {
        return new TransactionResultParser();
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

}
