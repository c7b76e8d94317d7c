/*
 * Compact error fragment that shows an optional title and hides its subheader when there is no
 * title.
 */
package app.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

class CompactErrorFragment : ErrorCompactFragment() {

    override fun getLayoutId(): Int = R.layout.re_fragment_advisor_error_compact


    override fun bindViews(v: View?) {
        super.bindViews(v)
        // The title comes only from the EXTRA_TITLE argument set by newInstance and may be null.
        val title = arguments?.getString("EXTRA_TITLE")
        v?.let {
            it.findViewById<TextView>(R.id.title)?.text = title
            // The subheader is shown only for a non-empty title, so a null or "" title hides it.
            it.findViewById<ViewGroup>(R.id.subheader)?.let { message ->
                message.setVisible(!title.isNullOrEmpty())
            }
        }
    }

    companion object Factory {
        /**
         * The action callback is attached after the fragment is built with its arguments.
         */
        fun newInstance(
            title: String?,
            onActionClick: (ErrorResult) -> Unit,
        ): CompactErrorFragment = newInstance(
            CompactErrorFragment::class.java,
            arguments = Bundle().put("EXTRA_TITLE", title)
        ).apply { setOnActionClick(onActionClick) }
    }
}
