/*
 * Copies a stream into a file, creating its parent directories first and deleting the partial file
 * if any step fails.
 */
package com.cyvaren.mobile.sdk._internal.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtil {
    /**
     * Copy a content stream.
     *
     * @param in   The input stream.
     * @param path The path of the output file.
     */
    public static void copy(InputStream in, String path) {
        OutputStream out = null;

        try {
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 only at end of stream, so the loop copies in chunks of up to 1024
            // bytes until then.
            while ((len = in.read(buf)) > -1) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            new File(path).delete();
            throw new RuntimeException(e);
        } finally {
            // Only the output is closed here; the input stream stays open and is the caller's to
            // close.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
