/*
 * Builds the advisor entry row from a fixed layout, with its title, text and icon taken from
 * resources; the icon is loaded with the application context. Clicking the inner button records an
 * analytics event, then opens the IRCC feature through a new router.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

class AdvisorEntryCell2 : BaseMolecule(R.layout.re_element_ircc_advisor_entry,
        getDecodedString(R.string.chat_resources_chat_header_title), getDecodedString(R.string.advisor_entry_cell2_base_molecule_text), null,
        ContextCompat.getDrawable(BundleHelper.getAppContext(), R.drawable.advisor_entry_cell2_base_molecule_icon)) {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        return super.onCreateView(inflater, group).apply {
            // Because of the safe calls, a missing item view or button leaves the row without a
            // click action rather than failing.
            itemView?.findViewById<ConstraintLayout>(R.id.button)?.setOnClickListener {
                AnalyticsTracker.trackEvent(getDecodedString(R.string.advisor_entry_cell2_track_event_action),
                        getDecodedString(R.string.advisor_entry_cell2_track_event_label),
                        getDecodedString(R.string.advisor_entry_cell2_track_event_label), getDecodedString(R.string.advisor_container_fragment_label),
                        getDecodedString(R.string.advisor_entry_cell2_track_event),
                        getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_space))
                IrccRouter().startFeature(LinkScheme.IRCC)
            }
        }
    }
}
