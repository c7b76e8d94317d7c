/*
 * Builds a GET request whose parameters are every entry of the given authorization map, with the
 * reply parsed into an AuthorizationRequest.
 */
package app.ui;

import java.util.Map;

public final class ParamsRequest extends BaseRequest {
    @Override
    public Parser getResponseType() {
        return createResponse();
    }

    @Override
    public WebService.HttpMethod getHttpMethod() {
        return WebService.HttpMethod.GET;
    }

    public TypedResponseParser<AuthorizationRequest> createResponse() {
        return new TypedResponseParser<AuthorizationRequest>(AuthorizationRequest.class);
    }

    public ParamsRequest(Map<String, ? extends Object> authorization) {
        super(StringResources.getDecodedString(R.string.ws_get_module_params), null);
        // A null map gives a request with no parameters; entries are added in the map's iteration
        // order.
        if (authorization != null) {
            for (Map.Entry<String, ? extends Object> entry : authorization.entrySet()) {
                addParameter(entry.getKey(), entry.getValue());
            }
        }
    }
}
