/*
 * Cacheable GET request with no parameters, sent to the address in the ws_get_data_get string
 * resource, whose reply a TypedResponseParser maps onto OutageResponse.
 */
package app.ui;

public final class DataGetRequest extends CacheableRequest {

    public DataGetRequest() {
        super(StringResources.getDecodedString(R.string.ws_get_data_get), null);
    }

    @Override
    public Parser getResponseType() {
        return createResponse();
    }

    @org.jetbrains.annotations.NotNull
    public TypedResponseParser<OutageResponse> createResponse() {
        // A new parser is created for every call.
        return new TypedResponseParser<OutageResponse>(OutageResponse.class);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public WebService.HttpMethod getHttpMethod() {
        return WebService.HttpMethod.GET;
    }
}
