/*
 * Non-cacheable request that sends version v1 to a resource-defined path. The reply is parsed into
 * ApiSessionInfo by a TypedResponseParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class VersionedRequest extends CacheableRequest {
    public VersionedRequest() {
        super(EncodedStringLoader.getDecodedString(R.string.versioned_request_path), null);
        this.addParameter("version", "v1");
    }

    public TypedResponseParser<ApiSessionInfo> createResponse() {
        return new TypedResponseParser<>(ApiSessionInfo.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
