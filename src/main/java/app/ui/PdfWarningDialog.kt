package app.ui

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.cm_prod.bad.R

/**
 * Warnings of the PDF step of a server form (see PdfViewerFragment2): the document must be read to
 * its end before going on, or the form's fields did not validate.
 */
object PdfWarningDialog {

    enum class PdfWarningType(val messageRes: Int) {
        PDF_MUST_SCROLL(R.string.pdf_must_scroll_warning_title),
        PDF_VALIDATION_FAILED(R.string.pdf_validation_warning_title)
    }

    /** Shows the warning of [type]; nothing is shown without a context. */
    fun showPdfWarning(context: Context?, fragmentManager: FragmentManager, type: PdfWarningType, cancelable: Boolean) {
        context ?: return
        DialogFactory2.showImportantMessage(message = context.getString(type.messageRes))
                .apply { isCancelable = cancelable }
                .show(fragmentManager, "PDF_WARNING_DIALOG")
    }
}
