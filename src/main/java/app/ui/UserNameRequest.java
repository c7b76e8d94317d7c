/*
 * Request to a resource-defined path with no listener. The reply is parsed into UserNameData by a
 * TypedResponseParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class UserNameRequest extends CacheableRequest {
    public UserNameRequest() {
        super(EncodedStringLoader.getDecodedString(R.string.user_name_request_path), null);
    }

    public TypedResponseParser<UserNameData> createResponse() {
        return new TypedResponseParser<>(UserNameData.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

}
