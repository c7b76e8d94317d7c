/*
 * Advisor entry cell that ignores its bound data and always shows the same fixed label with a
 * calendar icon, with the title hidden. Tapping it starts LoadingActivity for a fixed page name
 * and a single "page" parameter. The click listener is set again on each bind, which replaces the
 * previous one.
 */
package app.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class AdvisorEntryCell(context: Context) : BaseItemView(context, R.layout.re_element_ircc_advisor_entry) {

    private val container: ConstraintLayout = findViewById(R.id.button)
    private val textView: BadTextView = findViewById(R.id.text)
    private val titleView: BadTextView = findViewById(R.id.title)
    private val iconView: ImageView = findViewById(R.id.icon)

    override fun bindData(data: Any?, item: PagingItem) {
        textView.text = "Gérer vos RDV"
        titleView.visibility = View.GONE
        iconView.setImageResource(R.drawable.ic_calendar_white_24dp)

        // The activity is started from the container's own context, so the cell needs no separate
        // activity reference.
        container.setOnClickListener {
            container.context.startActivity(
                LoadingActivity.createIntent(
                    container.context,
                    "RVSD_RDVWEBSPID.aspx",
                    hashMapOf<String, Any>("page" to "ADVISOR_TAKE_APPOINTMENT_1"),
                    null
                )
            )
        }
    }
}
