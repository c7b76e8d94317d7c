package app.ui

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import com.cm_prod.bad.R

/**
 * A Fragment that opens and displays a PDF document.
 * The document comes from the given URI, or is downloaded first when a URL is given.
 */
class PdfViewerFragment3() :  ElementListFragment(), ThemeHost {

    private var cache : FilePageCache?=null

    private var continueButton: Button? = null

    /**
     * Android 13 and later use the typed lookup; older versions cast, so a stored value that is
     * not a Uri yields null instead of throwing.
     */
    private val pdfUri: Uri? by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(PDF_URI_EXTRA_KEY, Uri::class.java)
            } else {
                it.getParcelable<Parcelable>(PDF_URI_EXTRA_KEY) as? Uri
            }
        }
    }

    private val pdfUrl: String? by lazy {
        arguments?.getString(PDF_URL_EXTRA_KEY)
    }

    /**
     * A lazy reference to the MUST_READ_EXTRA_KEY value.
     */
    private val mustRead: Boolean by lazy {
        // Missing arguments count as false.
        arguments?.getBoolean(MUST_READ_EXTRA_KEY, false) == true
    }

    /**
     * Inflating through the themed inflater gives the layout's views the host theme; with no
     * theme, or when cloning gives null, the default inflater is used.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val base = super.onGetLayoutInflater(savedInstanceState)
        val theme = getTheme2()
        if (theme != null) {
            return theme.cloneInflater(base) ?: base
        }
        return base
    }

    /**
     * Every call makes a new ContextThemeWrapper, so callers do not share one themed context.
     */
    override fun getContext(): Context {
        val theme = getTheme2()?.themeId
        return if (theme != null) ContextThemeWrapper(super.getContext(), theme) else super.getContext()
    }

    override fun fillView() {
        super.fillView()

        // A URI is opened at once; a URL is opened only after its download finishes.
        pdfUri?.let {
            openDocument(it)
        }

        pdfUrl?.let {
            loadPdf(it)
        }
    }

    /**
     * Called when the host view has been created.
     *
     * @param view The previously created fragment view.
     * @param savedInstanceState A mapping from String keys to various Parcelable values.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout may lack this button; then nothing is enabled later.
        val button = view.findViewById<Button>(R.id.lisa_button)

        button?.let {
            // Shown only for must-read documents, and disabled until onAlertsFullyViewed enables
            // it.
            ViewUtils.setVisible(it, mustRead)
            it.text = getString(R.string.lisa_button_label)

            button.setEnabled(mustRead == false)
            button.setOnClickListener { _ ->
                parentFragmentManager.popBackStack()
            }
        }

        // Kept so onAlertsFullyViewed can enable it later.
        continueButton = button
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Only the cache from the latest openDocument call is cleared.
        cache?.clear()
    }


    private fun loadPdf(pdfUrl: String) {
        // The download waits until the fragment is at least STARTED.
        lifecycleScope.launchWhenStarted {
            val result = fetchDocument(pdfUrl)
            // Any other result leaves nothing on screen.
            if (result is ExportResult.FinishedResult) {
                openDocument(result.uri)
            }
        }
    }

    private suspend fun fetchDocument(pdfUrl: String): ExportResult {
        // The same URL always gives the same name. For example, "a".hashCode() is 97, giving "97".
        // Negative hashes keep their minus sign.
        val fileName = pdfUrl.hashCode().toString()
        return MapViewWrapper.generateAndUpload(
                null,
                pdfUrl,
                fileName
        )
    }

    private fun openDocument(uri: Uri){
        val cacheDirectory= MapViewWrapper.getPdfCacheDir()
        // Each call replaces the stored cache reference.
        val cache= FilePageCache(cacheDirectory,"page_cache").also{
            this.cache=it
        }
        val fragment = PdfViewerFragment(
                document = PdfPageRenderer(uri, cache),
                width = requireContext().resources.displayMetrics.densityDpi,
                lifecycleScope = this.lifecycleScope,

                onLastPageVisible = {
                    // If the document needs to be seen in full by the user, we make LISA button clickable
                    if (mustRead != false) {
                        continueButton?.isEnabled=true
                    }
                    setFragmentResult(PDF_VIEWER_RESULT_KEY, bundleOf(PDF_VIEWER_READ_RESULT to true)
                    ) //for passing the result
                },

                scaleFactor = 1f,
                height = 80,
                // Reading (scrolling) keeps the session alive, as a page load does in the web screens.
                onScroll = { SessionManager.extendSessionIfAuthenticated() }
        )

        addElement(fragment)

    }

    override val layoutId get() = R.layout.spid_pdf_viewer_fragment

    companion object {

        fun newInstance(pdfUrl: String, mustRead: Boolean, theme: ThemeId?): PdfViewerFragment3 {
            // No URI is passed, so only the download path runs.
            return newFragment(
                PdfViewerFragment3::class.java, buildArgs(null, pdfUrl, mustRead, theme)
            )
        }

        /**
         * Generates the arguments for this fragment.
         *
         * @param uri The URI of the PDF document.
         * @param url The URL of the PDF document.
         */
        fun buildArgs(uri: Uri? = null, url: String? = null, mustRead: Boolean = false, theme: ThemeId? = null): Bundle {
            return Bundle().apply {
                putParcelable(PDF_URI_EXTRA_KEY, uri)
                putString(PDF_URL_EXTRA_KEY, url)
                putBoolean(MUST_READ_EXTRA_KEY, mustRead)

                putSerializable("SPID_THEME_EXTRA", theme)
            }
        }

        /** A [String] constant for indicating that a semantic result from this fragment is ready. */
        const val PDF_VIEWER_RESULT_KEY = "PDF_VIEWER_RESULT_KEY"

        /** Key for retrieving the PDF URI from the arguments. */
        const val PDF_URI_EXTRA_KEY = "PDF_URI_EXTRA_KEY"

        /** Key for retrieving the PDF URL from the arguments. */
        private const val PDF_URL_EXTRA_KEY = "PDF_URL_EXTRA_KEY"

        /** Key for retrieving the flag that indicate if the document needs to be seen by the user in full. */
        private const val MUST_READ_EXTRA_KEY = "MUST_READ_EXTRA_KEY"

        /** Key of the boolean result indicating that the user has seen the entire document. */
        const val PDF_VIEWER_READ_RESULT = "PDF_VIEWER_READ_RESULT"
    }
}
