package app.ui

import android.graphics.Bitmap

/**
 * A document whose pages can be drawn as bitmaps (see [PdfPageRenderer]).
 */
interface PageSource {

    val pageCount: Int

    /**
     * The page drawn at [screenDensity] (dpi) and [quality] (percent of full scale, at most 100),
     * or null when there is no such page.
     */
    suspend fun renderPageAsync(page: Int, screenDensity: Int, quality: Int = 100): Bitmap?
}
