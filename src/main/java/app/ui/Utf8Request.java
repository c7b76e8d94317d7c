/*
 * Base for multipart requests that run synchronously, declare UTF-8 encoding and resolve against
 * the session root URL from SessionManager2.
 */
package app.ui;

public abstract class Utf8Request extends MultipartRequest {
    public Utf8Request(String path, WebServiceListener listener) {
        super(path, listener, false);
    }

    @Override
    public String getBaseUrl() {
        return getRootUrl();
    }

    public static String getRootUrl() {
        return SessionManager2.getRootUrl();
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }

    @Override
    public String getEncoding() {
        return "UTF-8";
    }

}
