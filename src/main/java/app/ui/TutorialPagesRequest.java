package app.ui;

public final class TutorialPagesRequest extends CacheableRequest {
    public TutorialPagesRequest() {
        super(EncodedStringLoader.getDecodedString(2131888122), null);
    }

    /**
     * The response is parsed into TutorialPagesResponse, and createResponseSink returns this
     * parser.
     */
    public TypedResponseParser<TutorialPagesResponse> createResponse() {
        return new TypedResponseParser<>(TutorialPagesResponse.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }
}
