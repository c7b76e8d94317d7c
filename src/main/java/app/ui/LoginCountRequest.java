/*
 * Builds a GET request that carries the stored login count as "_logincount". It is sent to the
 * session root URL, parsed into a ScreenConfig, and marked as not cacheable.
 */
package app.ui;

public final class LoginCountRequest extends BaseRequest {
    public LoginCountRequest() {
        // The path comes from the app's web_app_url string resource, while getBaseUrl below
        // returns the root URL from SessionManager2.
        super(EIApplication.getAppContext().getString(R.string.web_app_url), null);
        addParameter("_logincount", Integer.valueOf(CredentialRepository.instance.getLoginCount()));
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public Parser getResponseType() {
        return createResponse();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public String getBaseUrl() {
        String url = BaseWebService.getDefaultBaseUrl();
        return url;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public WebService.HttpMethod getHttpMethod() {
        return WebService.HttpMethod.GET;
    }

    public TypedResponseParser<ScreenConfig> createResponse() {
        return new TypedResponseParser<ScreenConfig>(ScreenConfig.class);
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
