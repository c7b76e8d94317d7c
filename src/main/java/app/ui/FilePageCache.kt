/*
 * Disk-backed BitmapSource that keeps each page as a PNG in cacheDir, named by the prefix, an
 * underscore and the page number. save writes on the IO dispatcher and swallows every failure;
 * load yields null for a missing or unreadable file; clear removes only files that match this
 * naming, so other caches sharing the folder are left alone.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FilePageCache(
    private val cacheDir: File,
    private val filePrefix: String
) : BitmapSource {

    fun clear() {
        if (cacheDir.isDirectory) {
            // Deletes only this cache's page files: the prefix, an underscore and a page number.
            cacheDir.listFiles()?.filter { it.name.startsWith("${filePrefix}_") && it.name.substring(filePrefix.length + 1).toIntOrNull() != null }?.forEach { it.delete() }
        }
    }

    override suspend fun save(page: Bitmap, pageNo: Int) {
        withContext(Dispatchers.IO) {
            val pageFile = File(cacheDir, "${filePrefix}_$pageNo")
            // Whether the file is deleted or newly created, FileOutputStream then creates or
            // truncates it before writing.
            if (pageFile.exists()) {
                pageFile.delete()
            } else {
                pageFile.createNewFile()
            }
            try {
                val outputStream = FileOutputStream(pageFile)
                try {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    page.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

                    try {
                        // flush is called through reflection; an invocation error is unwrapped to
                        // its cause and rethrown, and the outer catch then swallows it.
                        FileOutputStream::class.java.getMethod("flush").invoke(outputStream)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } finally {
                    outputStream.close()
                }
            } catch (e: Throwable) {
                // Failures are ignored.
            }
        }
    }

    /**
     * Unlike save, this reads on the caller's dispatcher, since there is no withContext here.
     */
    override suspend fun load(pageNo: Int): Bitmap? {
        val cacheFile = File(cacheDir, "${filePrefix}_$pageNo")
        return when (cacheFile.exists()) {
            false -> null
            true -> try {
                BitmapFactory.decodeFile(cacheFile.absolutePath)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
