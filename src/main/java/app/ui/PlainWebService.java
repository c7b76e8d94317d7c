/*
 * Base for services that report themselves as asynchronous and target the root URL from
 * SessionManager2.
 */
package app.ui;

public abstract class PlainWebService extends BaseWebService {

    public PlainWebService(String urlService, WebServiceListener listener) {
        super(urlService, listener);
    }

    public PlainWebService(String urlService) {
        super(urlService);
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return getDefaultBaseUrl();
    }
}
