package app.ui;

/**
 * Parses a response that carries only the common status fields (BaseResponse).
 */
public class DefaultResponseParser extends TypedResponseParser<BaseResponse> {
    public DefaultResponseParser() {
        super(BaseResponse.class);
    }
}
