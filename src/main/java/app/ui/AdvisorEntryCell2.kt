package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/**
 * The layout, both strings and the drawable are fixed at construction, and the drawable is
 * resolved from the app context.
 */
class AdvisorEntryCell2 : BaseMolecule(R.layout.re_element_ircc_advisor_entry,
        getDecodedString(2131887974), getDecodedString(2131887977), null,
        ContextCompat.getDrawable(BundleHelper.getAppContext(), 2131232334)) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            // If the content view or R.id.button is missing, no click handler is attached.
            itemView?.findViewById<ConstraintLayout>(R.id.button)?.setOnClickListener {
                // The event is tracked before the IRCC feature starts.
                AnalyticsTracker.trackEvent(getDecodedString(2131886704),
                        getDecodedString(2131886948),
                        getDecodedString(2131886948), getDecodedString(2131887045),
                        getDecodedString(2131886813),
                        getDecodedString(2131886779))
                IrccRouter().startFeature(LinkScheme.IRCC)
            }
        }
    }
}
