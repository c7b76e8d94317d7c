/*
 * Cacheable GET request with no parameters, sent to the address in the ws_get_customer_list string
 * resource, whose reply a TypedResponseParser maps onto PaylibState.
 */
package app.ui;

public final class CustomerListRequest extends CacheableRequest {
    public CustomerListRequest() {
        super(StringResources.getDecodedString(R.string.ws_get_customer_list), null);
    }

    @Override
    public Parser getResponseType() {
        return createResponse();
    }

    @org.jetbrains.annotations.NotNull
    public TypedResponseParser<PaylibState> createResponse(){
        // A new parser is created for every call.
        return new TypedResponseParser<PaylibState>(PaylibState.class);
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public WebService.HttpMethod getHttpMethod() {
        return WebService.HttpMethod.GET;
    }
}
