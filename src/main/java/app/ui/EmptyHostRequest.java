/*
 * Request built from a path alone, with the base URL overridden by an empty string.
 */
package app.ui;

public final class EmptyHostRequest extends RequestBase {
    @Override
    public String getBaseUrl() {
        return "";
    }

    public EmptyHostRequest(String path) {
        super(path, null);
    }
}
