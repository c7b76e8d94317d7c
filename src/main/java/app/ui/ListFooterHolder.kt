/*
 * Renders a key-value footer line. The key is wrapped by TextFormatter.wrapSup, joined to the
 * value with " : ", and the whole string is parsed as HTML. Items that are not Map entries leave
 * the text as it was.
 */
package app.ui

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.cm_prod.bad.R

class ListFooterHolder(context: Context) : BaseItemView(context, R.layout.re_molecule_list_footer) {
	private val footerText = findViewById<TextView>(androidx.loader.R.id.text)
	
	override fun bindData(item: Any?, payload: PagingItem) {
		when (item) {
			is Map.Entry<*,*> -> footerText.text = Html.fromHtml(TextFormatter.wrapSup("${item.key}") + " : " + item.value)
		}
	}
}
