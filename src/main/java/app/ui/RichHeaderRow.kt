/*
 * Header row that shows only an account's userName as its title.
 */
package app.ui

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

internal class RichHeaderRow(context: Context) : BaseItemView(context, R.layout.re_organism_rich_header) {

    private val titleView = findViewById<BadTextView>(R.id.title)
    private val button = findViewById<Button>(R.id.button)
    private val iconView = findViewById<ImageView>(R.id.icon)
    private val textView = findViewById<BadTextView>(R.id.text)
    private val subtitleView = findViewById<BadTextView>(R.id.subtitle)

    /**
     * Hidden once at construction; bindData never shows them again, so they stay hidden for every
     * bound item.
     */
    init {
        textView.setVisible(false)
        button.setVisible(false)
        subtitleView.setVisible(false)
    }

    override fun bindData(data: Any?, viewModel: PagingItem) {
        // The nullable type check also matches null, which passes null to setTextOrHide; other
        // data leaves the title unchanged.
        when (data) {
            is Account4? -> titleView.setTextOrHide(data?.userName)
        }
    }
}
