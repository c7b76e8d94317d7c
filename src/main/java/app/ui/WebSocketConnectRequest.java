/*
 * Request whose full URL is built up front from the default base URL plus a resource-defined path,
 * which is why getBaseUrl returns null. It sends _wsversion 1, and the reply is parsed by a
 * TicketParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class WebSocketConnectRequest extends PlainWebService {
    public WebSocketConnectRequest() {
        super(BaseWebService.getDefaultBaseUrl() + EncodedStringLoader.getDecodedString(R.string.web_socket_connect_request_path));
        addParameter("_wsversion", "1");
    }

    @Override
    public XmlResponseHandler<? extends ResponseBase<?>> createResponse() {
        return new TicketParser();
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }
}
