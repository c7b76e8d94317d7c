/*
 * Request to a path read from a string resource through EncodedStringLoader, with no listener. The
 * reply is parsed into a CallbackRequest by a TypedResponseParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class CallbackConfigRequest extends BaseRequest {
    public CallbackConfigRequest() {
        super(EncodedStringLoader.getDecodedString(R.string.callback_config_request_path), null);
    }

    public TypedResponseParser<CallbackRequest> createResponse() {
        return new TypedResponseParser<>(CallbackRequest.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

}
