/*
 * Form fragment that shows the page's PDF in one of two ways: as a preview card at the top of the
 * form, or, when the page has no spid items, straight away in a nested PdfViewerFragment3.
 * onCreate clears the PDF cache unless the source matches pendingRequest, then generates the PDF
 * in the background, keeps its uri and a page renderer, and puts a rendering of the first page
 * into the preview. The nested viewer reports through a fragment result whether the PDF was read.
 * validateFields proceeds only once the PDF counts as read, and then records it in pendingRequest.
 * Back-stack changes hide the form holder and the button holder while a viewer is present.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.cm_prod.bad.R

class PdfViewerFragment2 : SpidFormFragment() {

    companion object {
        // Remembers the last confirmed PDF so that returning to the same source keeps its read state
        @JvmField
        var pendingRequest: PreviousPdf? = null
    }

    /**
     * Computed once, on first access; false when there is no spid view.
     */
    private val pdfAvailable by lazy {
        val spid = spidView()
        if (spid != null) {
            hasPdf(spid)
        } else {
            false
        }
    }

    /**
     * Picks the card: the success-header variant when this source was already confirmed, the plain
     * card otherwise, and the placeholder without a PDF. The click opens the viewer only while the
     * fragment has a view.
     */
    private val pageAdapter by lazy {
        val item = if (pdfAvailable) {
            if (isPendingRequest(sourceHash)) {
                pdfItemWithHeader(context)
            } else {
                pdfItem(context)
            }
        } else {
            placeholderItem()
        }
        PdfPreviewItem(
            item,
            this,
            pdfAvailable,
        ) { view?.let { openPdfFragment(it) } }
    }

    /**
     * Set from the nested viewer's result; consulted only when the source is not the remembered
     * pendingRequest.
     */
    private var readResult: Boolean = false
    private val backStackListener = FragmentManager.OnBackStackChangedListener { onBackStackChanged() }
    private var pdfUri: Uri? = null
    private var renderer: PageSource? = null
    private val sourceName by lazy { sourceHash.toString() }
    /**
     * sourceName above is this hash written in decimal, so both identify the PDF by its URL.
     */
    private val sourceHash by lazy { getSourceName(spidView()?.source).hashCode() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cache is kept when returning to the confirmed source, so its earlier files survive.
        if (!isPendingRequest(sourceHash)) {
            val dir = MapViewWrapper.getPdfCacheDir()
            if (dir.exists()) dir.listFiles()?.forEach { it.deleteRecursively() }
        }

        lifecycleScope.launchWhenCreated {
            val spid = spidView()
            val source = getSourceName(spid?.source)
            val result = MapViewWrapper.generateAndUpload(
                null,
                source,
                sourceName,
            )
            // Any other result leaves renderer and pdfUri null, so loadBitmap yields null and
            // validateFields stores Uri.EMPTY.
            if (result is ExportResult.FinishedResult) {
                val uri = result.uri
                this@PdfViewerFragment2.renderer = PdfPageRenderer(uri)
                this@PdfViewerFragment2.pdfUri = uri

                // The preview card is only added when there are spid items, so pageAdapter is
                // created only in that case.
                if (hasSpidItems()) {
                    pageAdapter.setPreviewBitmap(loadBitmap())
                }
            }
        }

        if (hasFieldErrors()) {
            showPdfDialog(
                PdfWarningDialog.PdfWarningType.PDF_VALIDATION_FAILED,
                context,
                parentFragmentManager
            )
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.createView(inflater, container, savedInstanceState)
        // With spid items the card goes to position 0; otherwise the viewer is the whole content
        // and opens at once.
        if (hasSpidItems()) {
            addElement(pageAdapter, 0)
        } else {
            openPdfFragment(view)
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        // Bound to viewLifecycleOwner, so the listener goes away with the view; each resume
        // registers it again.
        childFragmentManager.setFragmentResultListener(
            "PDF_VIEWER_RESULT_KEY",
            viewLifecycleOwner,
            ::onResultReceived
        )

        activity?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            onNavigationClick(it)
        }

        // Paired with the removal in onPause, so the listener is registered only while the
        // fragment is resumed.
        childFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onPause() {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onPause()
    }

    /**
     * Three outcomes. With no PDF, the form counts as valid without base validation. With the PDF
     * read, it is remembered and base validation runs. Otherwise a must-scroll warning is shown.
     */
    override fun validateFields() {
        if (!pdfAvailable) {
            super.onAllFieldsValid()
        } else if (resolveReadState(sourceHash)) {
            val uri = pdfUri ?: Uri.EMPTY
            pendingRequest = PreviousPdf(sourceHash, uri, true)
            super.validateFields()
        } else {
            val alert = PdfWarningDialog.PdfWarningType.PDF_MUST_SCROLL
            showPdfDialog(alert, context, parentFragmentManager)
        }
    }

    private fun onResultReceived(s: String, bundle: Bundle) {
        // A missing key counts as not read.
        readResult = bundle.getBoolean("PDF_VIEWER_READ_RESULT", false)
        if (hasSpidItems()) {
            pageAdapter.showSuccessHeader()
        }
    }

    private fun onNavigationClick(view: View) {
        // With spid items and the viewer open, popped is true and both checks fail, so only the
        // viewer closes. With nothing popped, the activity finishes.
        val popped = childFragmentManager.popBackStackImmediate()
        if (shouldShowCloseButton(popped) || shouldShowBackButton(popped)) {
            activity?.finish()
        }
    }

    private fun onBackStackChanged() {
        val fragments = childFragmentManager.fragments
        // True when no PdfViewerFragment3 remains among the child fragments.
        val empty = fragments
            .filterIsInstance<PdfViewerFragment3>()
            .isEmpty()

        if (hasSpidItems()) {
            view?.findViewById<View>(R.id.holder_SV)?.setVisible(empty)
        }
        view?.findViewById<View>(R.id.lisa_button_holder)?.setVisible(empty)
    }

    private fun shouldShowCloseButton(popped: Boolean) = !popped && hasSpidItems()

    private fun shouldShowBackButton(popped: Boolean) = popped && !hasSpidItems()

    /**
     * False whenever no PDF has been confirmed yet.
     */
    private fun isPendingRequest(id: Int) = pendingRequest?.pdfHash == id

    private fun resolveReadState(id: Int): Boolean {
        return if (isPendingRequest(id)) {
            pendingRequest?.isRead == true
        } else {
            readResult
        }

    }

    private fun openPdfFragment(view: View) {
        val fragment = this
        val spid = spidView()
        val source = getSourceName(spid?.source)
        // Null when the fragment is not attached to an activity.
        val themeId = activity?.let { ThemeId(ThemeHelper.getActivityThemeRes(it)) }
        val pdfFragment =
            PdfViewerFragment3.newInstance(
                source,
                canShowPdf(),
                themeId
            )

        FragmentHelper.addNestedFragment(fragment, pdfFragment, R.id.pdfviewcontainer, true)
        view.findViewById<ViewGroup>(R.id.pdfviewcontainer)
            ?.setVisible(true)
    }

    private suspend fun loadBitmap(): Bitmap? {
        val source = renderer ?: return null
        // Renders the first page; without a renderer there is no bitmap.
        return source.renderPageAsync(0, 100)
    }

    private fun canShowPdf(): Boolean {
        // Tells the viewer whether the page has both a PDF and form items.
        return pdfAvailable && hasSpidItems()
    }

    private fun hasSpidItems(): Boolean {
        val spid = spidView()
        return spid?.allSpidItems?.isNotEmpty() == true
    }

    private fun showPdfDialog(type: PdfWarningDialog.PdfWarningType, context: Context?, fragmentManager: FragmentManager) {
        PdfWarningDialog.showPdfWarning(context, fragmentManager, type, true)
    }

    /** The page has a PDF when its source link names one. */
    private fun hasPdf(spid: SpidView): Boolean = !getSourceName(spid.source).isEmpty()

    /** The PDF's URL: the one of the page's source link, empty without one. */
    private fun getSourceName(source: SourceItem?): String = source?.link?.url.orEmpty()

    /**
     * The preview card of the PDF (layout spid_item_pdf_preview): its first page and the button
     * (pdf_open) that opens the viewer.
     */
    private fun pdfItem(context: Context?): SpidItem =
        SpidItem(layout = "spid_item_pdf_preview", actions = arrayListOf(ActionItem2(position = "pdf_open")))

    /** The same card for a PDF the user has already read: its header in the success state. */
    private fun pdfItemWithHeader(context: Context?): SpidItem =
        pdfItem(context).apply { state = SpidItem.ItemState.SUCCESS }

    /** Without a PDF the preview slot stays empty (no layout: spid_null_view). */
    private fun placeholderItem(): SpidItem = SpidItem()
}
