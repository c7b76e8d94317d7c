package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.mail.util.SharedFileInputStream;

/**
 * A POP3 cache backed by a file.
 */

public final class Pop3FileCache extends SharedFileInputStream {
    protected Pop3FileCache(File dataFile) throws IOException {
        super(dataFile);
        file = new RandomAccessFile(dataFile, "rw");
    }

    private RandomAccessFile file;
    public  RandomAccessFile getFile() { return file; }

    /**
     * Close the cache, then always close its file.
     */
    @Override
    public void close()
        throws IOException
    {
        try {
            super.close();
        } finally {
            file.close();
        }
    }

    /**
     * Store the current length of the inherited data file, release the
     * active stream and return that length.
     */
    long fileLength()
        throws IOException
    {
        synchronized (this) {
            datalen = in.length();
            // Clearing the active stream lets openStream() open a new one.
            activeStream = null;
            return datalen;
        }
    }

    private AppendableFileOutputStream activeStream;

    /**
     * Open a stream on this cache; only one may be open at a time.
     */
    public AppendableFileOutputStream openStream()
        throws IOException
    {
        synchronized (this) {
            // A second open fails until fileLength() has cleared the active stream.
            if (activeStream != null) {
                throw new IOException("POP3 file cache only supports single" +
                                      " threaded access");
            }

            return activeStream = new AppendableFileOutputStream(this);
        }
    }
}
