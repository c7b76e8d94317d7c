/*
 * Shows a list of PagingItem rows in a BaseDialog and hands both row creation and click handling
 * to the owner, which must be a DialogHost. onCreateView binds the title and message and attaches
 * a PagingAdapter that uses this dialog as its BindContext. The adapter asks getItemView for row
 * holders, and this forwards to the host's createHolder. A row click passes the holder and item to
 * the host's bindHolder and then dismisses the dialog with state loss allowed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

class ListDialog() : BaseDialog(), BindContext {
    private var items: ArrayList<PagingItem>? = null
    /**
     * Resolved on first use. A null owner or one that is not a DialogHost throws at that point,
     * which is when the adapter first asks for a row view.
     */
    private val listener: DialogHost by lazy {
        getOwner()!! as DialogHost
    }

    fun setItems(list: ArrayList<PagingItem>?) {
        items = list
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        savedInstanceState?.run { restoreState(this) }
        val view = inflater.inflate(layoutId, container)
        view.findViewById<TextView>(R.id.title).let {
            ShapeData.setTextOrHide(it, title)
        }
        view.findViewById<TextView>(R.id.message).let {
            ShapeData.setTextOrHide(it, messageText)
        }

        val adapter = PagingAdapter(this)
        view.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            // Falls back to the application context when the list has none, so that the layout
            // manager can be built.
            val context = it.context ?: AppContext.getAppContext()
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // With no items the list stays empty; the title and message are still shown.
        items?.let { adapter.setItems(it, true) }
        val root : View = view.findViewById(R.id.dialog_root)
        addDialogContent(root as ViewGroup)

        return view
    }

    fun createHolder(position: Int) = listener.createHolder(position)

    override fun getItemView(position: Int) = createHolder(position)

    override fun onItemClick(
        context: Any,
        itemHolder: ItemViewHolder, item: PagingItem
    ) {
        listener.bindHolder(context, itemHolder, item, this)
        // The host binds first and the dialog is dismissed afterwards, allowing state loss so that
        // a click arriving after the activity saved its state does not throw.
        dismissAllowingStateLoss()
    }

    companion object Factory {
        /**
         * Sets the dialog fields and owner and returns the dialog unshown; the caller shows it
         * through BaseDialog.
         */
        fun create(
            title: CharSequence?, message: CharSequence?,
            items: ArrayList<PagingItem>?,
            layoutId: Int, listener: DialogHost?
        ): ListDialog {
            val dialog = ListDialog()
            dialog.title = title
            dialog.messageText = message
            dialog.layoutId = layoutId
            dialog.setOwner(listener)
            dialog.setItems(items)

            return dialog
        }
    }
}
