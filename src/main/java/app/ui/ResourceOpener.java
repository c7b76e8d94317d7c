package app.ui;

import java.io.IOException;

/**
 * Opens the resource at a URL as a ResourceSource (ShapeFill.HttpConnector opens it over HTTP).
 */
public interface ResourceOpener {
    ResourceSource open(String url) throws IOException;
}
