/*
 * Request to a resource-defined path with no listener. The reply is parsed into a
 * TutorialPagesResponse by a TypedResponseParser.
 */
package app.ui;

import com.cm_prod.bad.R;

public final class TutorialPagesRequest extends CacheableRequest {
    public TutorialPagesRequest() {
        super(EncodedStringLoader.getDecodedString(R.string.tutorial_pages_request_path), null);
    }

    public TypedResponseParser<TutorialPagesResponse> createResponse() {
        return new TypedResponseParser<>(TutorialPagesResponse.class);
    }

    @Override
    public Parser getResponseType() {
        return (Parser)this.createResponse();
    }
}
