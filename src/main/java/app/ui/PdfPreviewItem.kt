/*
 * Renders a PDF preview item. When the view is created, the button of each positioned action is
 * wired to one shared callback, and the header is shown or hidden according to collapsibleHeader.
 * Afterwards callers can set the preview image and switch the header to the success colours, icon
 * and text. All of these look views up through itemView, so they do nothing while itemView is
 * null.
 */
package app.ui

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Item view with a PDF preview image, action buttons and a header
 * that can be switched to a success state.
 */
class PdfPreviewItem(
    item: SpidItem,
    fragment: Fragment,
    private val collapsibleHeader: Boolean,
    private val onActionClick: () -> Unit
) : SpidItemView(fragment, item) {

    companion object {
        @JvmStatic
        private fun handleActionClick(
            pdfItem: PdfPreviewItem,
            clickedView: View
        ) {
            // The clicked view is ignored, so every action button triggers the same callback.
            pdfItem.onActionClick.invoke()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        // Actions with a null position are skipped, and when no Button is found for a position,
        // that position gets no listener.
        item.actions?.mapNotNull { it.position }?.forEach { position ->
            val button = view.findViewById<Button>(ViewHelper2.getStringResId(position))
            button?.setOnClickListener { handleActionClick(this, it) }
        }

        // Looked up on itemView rather than on the view just returned by super, so the header
        // keeps its visibility when itemView is null.
        val container = itemView?.findViewById<ViewGroup>(R.id.header)
        container?.let { ShapeData.setVisible(it, collapsibleHeader) }
        return view
    }

    fun setPreviewBitmap(bitmap: Bitmap?) {
        itemView?.findViewById<ImageView>(R.id.pdf_preview)?.setImageBitmap(bitmap)
    }

    fun showSuccessHeader() {
        itemView?.findViewById<ViewGroup>(R.id.header)?.let {
            it.setBackgroundColor(SpidItem.ItemState.SUCCESS.getBackgroundColor(it.context))
        }

        // The title gets the same success background as the header container, so the two blend
        // together.
        itemView?.findViewById<TextView>(R.id.header_title)?.let {
            it.text = it.context.getText(R.string.pdf_preview_item_text)
            it.setBackgroundColor(SpidItem.ItemState.SUCCESS.getBackgroundColor(it.context))
        }
        itemView?.findViewById<ImageView>(R.id.header_icon)?.let {
            it.setImageResource(R.drawable.spid_ic_check_circle)
            it.setColorFilter(SpidItem.ItemState.SUCCESS.getColor(it.context))
        }
    }
}
