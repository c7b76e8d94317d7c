package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * The pages of a PDF document (PdfViewerFragment), one row per page in [layoutRes]: a rendered page
 * shows its bitmap in the row's image, a page still loading is asked for through [loadPage] when it
 * is bound.
 */
class PageAdapter(
    private val pages: List<PageState>,
    private val loadPage: (Int) -> Unit,
    @LayoutRes private val layoutRes: Int
) : RecyclerView.Adapter<PageAdapter.PageHolder>() {

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        /** The row itself when it is an image, else the first image inside it. */
        val image: ImageView? = findImage(view)

        private fun findImage(view: View): ImageView? = when (view) {
            is ImageView -> view
            is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findImage(view.getChildAt(it)) }.firstOrNull()
            else -> null
        }
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        when (val page = pages[position]) {
            is PageState.Rendered -> holder.image?.setImageBitmap(page.bitmap)
            PageState.Loading -> {
                holder.image?.setImageDrawable(null)
                loadPage(position)
            }
        }
    }
}
