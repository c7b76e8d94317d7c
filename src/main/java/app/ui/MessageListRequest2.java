/*
 * GET request to a path read from an encoded string resource, with the response parsed into an
 * AppLinkList.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class MessageListRequest2 extends BaseRequest {
    @Override
    public WebService.HttpMethod getHttpMethod() {
        return WebService.HttpMethod.GET;
    }

    public MessageListRequest2() {
        super(EncodedStringLoader.getDecodedString(R.string.message_list_request2_path), null);
    }

    @Override
    public Parser getResponseType() {
        return createPageSource();
    }

    /**
     * A new parser is made on each call.
     */
    public TypedResponseParser<AppLinkList> createPageSource() {
        return new TypedResponseParser<>(AppLinkList.class);
    }
}
