/*
 * Closing security block that shows HTML-formatted text and, when the layout has a link view,
 * opens an in-app web page on tap.
 */
package app.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cm_prod.bad.R

class SecurityEndingItem(private val context: Context, private val html: String) : ListItem3(R.layout.element_security_ending_texts) {
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)
        view.findViewById<TextView?>(R.id.text)?.setTextOrHide(Html.fromHtml(html, 0))
        view.findViewById<TextView?>(R.id.web_link)?.setOnClickListener {
            // The URL joins two decoded string resources, looked up at click time rather than when
            // the view is built.
            context.startActivity(WebActivity.createIntent(context, title = "Confirmation Mobile",
                    url = EncodedStringLoader.getDecodedString(R.string.origin_headers_request_base_origin) + EncodedStringLoader.getDecodedString(R.string.security_ending_item_create_intent_theme)))
        }
        return view
    }
}
