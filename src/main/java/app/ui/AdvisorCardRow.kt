/*
 * Shows an advisor card that requests advisor data when its view is created and opens a details
 * screen on tap. loadAdvisor sends a stream request whose AdvisorCallback calls back into
 * setAdvisorName, which fills the name and the accessibility label on the already inflated
 * itemView.
 */
package app.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R
import com.e_i.bad.views.BadTextView

class AdvisorCardRow : ListItem3(R.layout.re_molecule_advisor_card) {

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val rootView = super.onCreateView(inflater, parent)

        // Uses the first HomeCardFragment of the hosting activity; if the context is not an
        // AppCompatActivity or no such fragment exists, null is passed on.
        loadAdvisor((rootView.context as? AppCompatActivity)?.supportFragmentManager?.fragments?.filterIsInstance<HomeCardFragment>()?.firstOrNull ())
        rootView.setOnClickListener { openDetails(it) }

        return rootView
    }

    internal fun setAdvisorName(advisor: BranchContact) {
        // Only spaces are removed before the check, so a name of "  " becomes empty and hides the
        // name view, while " A B " is shown trimmed as "A B".
        if(advisor.displayName.replace(" ", "").isEmpty()){
            itemView?.findViewById<BadTextView>(R.id.advisor_name)?.visibility = View.GONE
        }else{
            itemView?.findViewById<BadTextView>(R.id.advisor_name)?.text = advisor.displayName.trim()
        }
        setAdvisorDetails(advisor)
    }

    private fun showErrorMessage(advisorDetails: Int) {
        AnalyticsTracker.trackEventIds(
            R.string.EVENT_CONTENT_TYPE_SERVICECENTER,
            R.string.EVENT_ID_SERVICECENTER,
            advisorDetails,
            R.string.EVENT_PRODUCT_NAME_SERVICECENTER,
            R.string.EVENT_BUSINESS_LINE_SERVICECENTER,
            R.string.EVENT_TAGS_SIZE_ONE
        )
    }

    private fun loadAdvisor(homeFragment: Fragment?) {
        val streams = SupportStreams()
        val request = streams.advisorInfoStream()

        // With no fragment, both the action provider and the page action are null; otherwise the
        // provider holds a lambda that runs loadAdvisor again with the same fragment.
        val itemHandler: CardActionProvider? = homeFragment?.let{ CardActionProvider(homeFragment) { loadAdvisor(homeFragment) } }
        val action = if (homeFragment != null) PageFragmentAction(homeFragment, R.layout.re_molecule_advisor_card_shimmer) else null
        StreamCache.requestStream(request, AdvisorCallback(this, itemHandler, action))
    }

    private fun setAdvisorDetails(advisor: BranchContact) {
        itemView?.findViewById<RelativeLayout>(R.id.advisor_layout)?.let {
            // The label joins three parts with dots, so label L, name N and branch B read as
            // "L.N.B".
            AccessibilityItem.setRoleAccessibility(it, AccessibilityRole.BUTTON,
                listOf(
                    EncodedStringLoader.getDecodedString(R.string.advisor_card_accessibility_label),
                    advisor.displayName,
                    advisor.getBranchName().toString()
                ).joinToString(".")
            )
        }
    }

    private fun openDetails(view: View) {
        showErrorMessage(R.string.EVENT_NAME_SERVICECENTER_CONTACT_ADVISOR_APP)
        view.context.startActivity(Intent(view.context, TitledFragmentScreen::class.java))
    }
}
