package app.ui

import android.graphics.Bitmap

/**
 * A store of rendered document pages, by page number (see [FilePageCache]).
 */
interface BitmapSource {

    suspend fun save(page: Bitmap, pageNo: Int)

    /** The stored page, or null when it is not stored. */
    suspend fun load(pageNo: Int): Bitmap?
}
