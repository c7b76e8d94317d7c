/*
 * Appends bytes to the end of a cached file and later reads back just that appended range. The
 * constructor records the file's current length as the start, writes go straight to the file, and
 * close records the length again as the end.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class AppendableFileOutputStream extends OutputStream {
  private final Pop3FileCache file;
  private RandomAccessFile raf;
  private final long startOffset;
  private long endOffset;

  public AppendableFileOutputStream(Pop3FileCache file) throws IOException {
    super();
    this.file = file;
    raf = file.getFile();

    // Move to the end of the file
    startOffset = raf.length();
    raf.seek(startOffset);
  }

  @Override
  public void write(int b) throws IOException {
    raf.write(b);
  }

  @Override
  public void write(byte[] b) throws IOException {
    raf.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    raf.write(b, off, len);
  }

  @Override
  public void close() throws IOException {
    synchronized(this) {
      endOffset = file.fileLength();
      raf = null;
    }
  }

  /**
   * Call after close; before it, endOffset is still 0.
   */
  public InputStream openInputStream() throws IOException {
    synchronized(this) {
      return file.newStream(startOffset, endOffset);
    }
  }
}
