/*
 * Closeable source of a named resource that can open an input stream.
 */
package app.ui;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public interface ResourceSource extends Closeable {

    InputStream openStream() throws IOException;
    String getLocation() ;
    String getName() ;
    boolean isLocal();

}
