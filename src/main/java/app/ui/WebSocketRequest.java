package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class WebSocketRequest extends AbstractSocketRequest {
    /**
     * The given cookie is sent as the Cookie header. A null cookie fails the check only after
     * super has run.
     */
    public WebSocketRequest(String cookie) {
        super(EncodedStringLoader.getDecodedString(2131887598));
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
