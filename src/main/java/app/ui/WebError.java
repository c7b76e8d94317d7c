/*
 * Immutable record of a failed web load: URL, an error code that may be null, and a description.
 * toString joins all three and prints "null" for any that are missing.
 */
package app.ui;

public final class WebError {

    private final String url;
    private final Integer errorCode;
    private final String description;

    public WebError(String url, Integer errorCode, String description) {
        this.url = url;
        this.errorCode = errorCode;
        this.description = description;
    }

    public final String getUrl() {
        return url;
    }

    public final Integer getErrorCode() {
        return errorCode;
    }

    public final String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "url " + url + " errorCode " + errorCode + " description " + description;
    }

}
