package app.ui

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.net.toFile
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Implementation for PDF rendering using Android's PdfRenderer class.
 */
class PdfPageRenderer(
    documentUri: Uri,
    private val fallbackBitmapSource: BitmapSource? = null,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : PageSource {

    /**
     * toFile only accepts a file-scheme Uri and throws for any other scheme, such as content.
     */
    private val file = documentUri.toFile()
    private val renderer = PdfRenderer(
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    )

    override val pageCount: Int
        get() = renderer.pageCount

    /**
     * Render the page and return a Bitmap image which represents the requested page at the
     * specified quality and screen density. It will also store a cache entry if a fallback
     * bitmap source is used and available.
     */
    override suspend fun renderPageAsync(
        page: Int,
        screenDensity: Int,
        quality: Int
    ): Bitmap? = withContext(dispatcher) {
        if (page > pageCount) {
            null
        } else {
            // A bitmap from the fallback source is returned as-is, skipping both rendering and the
            // cache write below.
            fallbackBitmapSource?.load(page)?.apply {
                return@withContext this
            }
            // Quality is a percentage capped at full scale: 50 gives 0.5, and 150 gives 1.0.
            val pageScale = (quality / 100.0f).coerceAtMost(1.0f)
            // PdfRenderer allows only one open page at a time, so renders from the dispatcher's
            // threads are serialized on this instance.
            val bitmap = synchronized(this@PdfPageRenderer) {
                renderPage(
                    page = page,
                    screenDensity = screenDensity,
                    pageScale = pageScale
                )
            }
            // Update cache if needed.
            fallbackBitmapSource?.save(bitmap, page)
            // Return the result.
            bitmap
        }
    }

    /**
     * Render the page and return a Bitmap image which represents the requested page at the
     * specified quality and screen density.
     */
    private fun renderPage(
        page: Int,
        screenDensity: Int,
        pageScale: Float
    ): Bitmap {
        return with(renderer.openPage(page)) {
            // PDF page sizes are in points (1/72 inch). A 612-point width at 320 dpi and 0.5 scale
            // gives 320 * 0.5 * 612 / 72 = 1360 pixels.
            val width = scaleDimension(this.width, screenDensity, pageScale).toInt()
            val height = scaleDimension(this.height, screenDensity, pageScale).toInt()
            // Bitmap to contain our rendered output.
            try {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    render(this, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                }
            } finally {
                // The page must be closed before the next openPage call can succeed.
                close()
            }
        }
    }

    /**
     * @param dimension A page dimension (width or height).
     * @return The new dimension (width or height) scaled for the current screen density and
     * preview size.
     */
    private fun scaleDimension(dimension: Int, screenDensity: Int, pageScale: Float): Float =
        (screenDensity * pageScale * dimension / 72.0f)

}
