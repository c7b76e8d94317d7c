/*
 * Shows a search indicator card with an optional title and a tips text whose lastYear placeholder
 * is filled from the current calendar year.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cm_prod.bad.R
import java.util.Calendar

class SearchIndicatorCell(context: Context) : BaseCardView(
    context,
    R.layout.re_molecule_pfm_search_operations_indicator_card
) {

    private val title: TextView = findViewById(androidx.loader.R.id.title)
    private val tipsView: TextView = findViewById(R.id.search_operations_tips)

    override fun bindData(data: Any?, ctx: BindContext) {
        // Data that is not a String becomes null here.
        title.setTextOrHide((data as? String?))

        // The template is the view's current text, so once the placeholder has been filled, later
        // binds reformat the already filled text.
        tipsView.setTextOrHide(formatTips(tipsView.text))
    }

    private fun formatTips(text: CharSequence) =
        StringTemplate.create(text)
            .put("lastYear", lastYear())
            .build()
            .toString()

    /**
     * The current year minus one, taken from the default time zone and locale calendar.
     */
    private fun lastYear() = Calendar.getInstance().get(Calendar.YEAR) - 1

    companion object
}
