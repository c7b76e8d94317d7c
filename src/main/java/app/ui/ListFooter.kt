/*
 * Footer row that shows a single line of text.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R

class ListFooter(context: Context) : BaseItemView(context, R.layout.re_molecule_list_footer) {
    private val textView = findViewById<TextView>(androidx.loader.R.id.text)

    override fun bindData(data: Any?, pagingItem: PagingItem) {
        // The data must be a String; null or any other type makes the cast throw.
        textView.text = data as String
    }
}
