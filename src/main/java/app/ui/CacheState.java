package app.ui;

import java.io.InputStream;

/**
 * Holds a closed flag, a status text and an input stream.
 */
final class CacheState {
    /**
     * A new state starts open, with no status text and no stream.
     */
    boolean   closed = false;
    String    status = null;
    InputStream stream = null;
};
