package app.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The introduction text shown above the RIB/IBAN list (AccountsFragment): in full while the list
 * is empty, cut to two lines once the accounts are shown.
 */
class AccountListAdapter(private val text: String) {

    private var collapsed = false
    private var textView: TextView? = null

    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        textView?.let(::applyCollapsed)
    }

    fun createItemView(inflater: LayoutInflater, parent: ViewGroup): View =
        TextView(inflater.context).also {
            it.text = text
            textView = it
            applyCollapsed(it)
        }

    private fun applyCollapsed(view: TextView) {
        view.maxLines = if (collapsed) 2 else Int.MAX_VALUE
        view.ellipsize = if (collapsed) TextUtils.TruncateAt.END else null
    }
}
