package app.ui;

public final class UserNameRequest extends CacheableRequest {
    public UserNameRequest() {
        super(EncodedStringLoader.getDecodedString(2131889219), null);
    }

    /**
     * The response is parsed into UserNameData and returned as the response sink.
     */
    public TypedResponseParser<UserNameData> createResponse() {
        return new TypedResponseParser<>(UserNameData.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

}
