package app.ui

import android.content.Context
import android.content.Intent

/**
 * Shows the PDF at a URL (open_pdf:// links) in a [PdfViewerFragment3].
 */
class PdfViewerActivity : SingleFragmentActivity4(PdfViewerFragment3::class.java) {

    companion object {
        fun createIntent(context: Context, url: String?): Intent =
            SingleFragmentActivity4.createIntent(context, PdfViewerActivity::class.java,
                arguments = PdfViewerFragment3.buildArgs(url = url))
    }
}
