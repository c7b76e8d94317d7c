/*
 * Shows a paged document as a vertical, zoomable list of page bitmaps inside a list item. Every
 * page starts as Loading; the PageAdapter calls loadPage for a position, which renders that page
 * under a mutex, swaps in a Rendered state and notifies the adapter on the main thread. Each
 * scroll event goes to onScroll, and onLastPageVisible runs while the final page is the last one
 * fully shown.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

open class PdfViewerFragment(
    private val document: PageSource,
    private val width: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val onLastPageVisible: () -> Unit,
    private val scaleFactor: Float,
    private val height: Int,
    private val onScroll: (() -> Unit)?
) : ListItem3(R.layout.lisa_pdf_viewer) {

    protected open val recyclerView: ZoomRecyclerView? by viewOf(R.id.pdf_viewer)

    private val coroutineContext = lifecycleScope.coroutineContext
    /**
     * Sized once from pageCount, so page numbers map directly to list positions.
     */
    private val pages: MutableList<PageState> = MutableList(document.pageCount) { PageState.Loading }
    private val pageMutex = Mutex()
    /**
     * The adapter reads this same pages list, so the swaps in loadPage show up after
     * notifyItemChanged.
     */
    private val adapter = PageAdapter(pages, ::loadPage, R.layout.ei_pdf_page)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view: View = super.onCreateView(inflater, container)

        recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            // The qualified this picks the fragment's adapter rather than the RecyclerView's own
            // adapter property.
            adapter = adapter@ this@PdfViewerFragment.adapter
            setScaleFactor(this@PdfViewerFragment.scaleFactor)
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
            addOnScrollListener(scrollListener)
        }
        return view
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            onScroll?.invoke()

            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // This is the last fully visible page. It falls back to the first
            // partly visible one when none is fully shown, such as a page taller than the screen.
            // onLastPageVisible fires on every scroll event while that holds.
            val lastVisiblePosition =
                layoutManager.findLastCompletelyVisibleItemPosition().takeIf { it != RecyclerView.NO_POSITION }
                    ?: layoutManager.findFirstVisibleItemPosition()
            // With 10 pages this fires when the resolved position is 9.
            if (lastVisiblePosition == document.pageCount - 1) {
                onLastPageVisible()
            }
        }
    }

    private fun loadPage(pageNo: Int) {
        lifecycleScope.launch(coroutineContext) {
            // The lock stops concurrent loads from interleaving their removeAt and add on the
            // shared list; a null render leaves the page as Loading.
            pageMutex.withLock {
                // Render the page bitmap:
                document.renderPageAsync(pageNo, width, height)?.let { bitmap ->
                    pages.removeAt(pageNo)
                    pages.add(pageNo, PageState.Rendered(bitmap))
                    // RecyclerView must be notified on the main thread, whatever thread the render
                    // finished on.
                    withContext(Dispatchers.Main) {
                        adapter.notifyItemChanged(pageNo)
                    }
                }
            }
        }
    }
}
