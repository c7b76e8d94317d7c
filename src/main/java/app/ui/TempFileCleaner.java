/*
 * Deletes the files listed directly in the pdfs and scans folders under the app's internal files
 * directory, skipping any folder whose listing is null.
 */
package app.ui;

import android.content.Context;

import java.io.File;

public final class TempFileCleaner {

    private static final String[] directories = {"pdfs/", "/scans/"};

    public static void clearTempFiles(Context context) {
        for (final String dir: directories) {
            File[] files = new File(context.getFilesDir(), dir).listFiles();
            if (files != null)
                for (final File file : files) {
                    //noinspection ResultOfMethodCallIgnored
                    file.delete();
                }
        }
    }
}
