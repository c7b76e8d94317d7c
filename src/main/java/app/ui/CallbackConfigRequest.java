package app.ui;

public final class CallbackConfigRequest extends BaseRequest {
    public CallbackConfigRequest() {
        super(EncodedStringLoader.getDecodedString(2131886688), null);
    }

    /**
     * The response is parsed into CallbackRequest, and createResponseSink returns this parser.
     */
    public TypedResponseParser<CallbackRequest> createResponse() {
        return new TypedResponseParser<>(CallbackRequest.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

}
