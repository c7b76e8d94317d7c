/*
 * Base for web-service requests that run synchronously and resolve against the default base URL.
 * The two-argument constructor passes false as the superclass's third flag.
 */
package app.ui;

public abstract class AbstractSocketRequest extends BaseWebService {
    public AbstractSocketRequest(String path, WebServiceListener listener) {
        super(path, listener, false);
    }

    public AbstractSocketRequest(String path) {
        super(path);
    }

    @Override
    public String getBaseUrl() {
        return getDefaultBaseUrl();
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }

}
