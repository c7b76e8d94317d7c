/*
 * Turns the advisor info response into a single RichHeaderItem on AdvisorInfoFragment. The title,
 * icon, opening hours and an optional branch detail button are chosen from feature flags and the
 * branch status. Tapping the button, when shown, tracks an event and starts the branch detail
 * feature with the branch contact in the bundle.
 */
package app.ui

import android.os.Bundle
import android.view.View
import com.cm_prod.bad.R

class AdvisorInfoLoader(
    private val fragment: AdvisorInfoFragment,
    errorMessageItem: ErrorMessageItem,
    pageFragmentAction: PageFragmentAction
) :
    BaseRouter(errorMessageItem, pageFragmentAction) {

    override fun handleCommand(
        key: StreamKey,
        response: SuccessResult
    ) {
        // The response is force-unwrapped and cast, so a null or differently typed payload throws
        // here.
        val advisorInfo = response.response!! as WebCallbackState
        val branch = advisorInfo.branchContact
        val branchName: CharSequence?
        val icon:Int
        // The title-cased branch name and its icon are used only when the flag is on and a name
        // exists. Otherwise the title is the trimmed display name with the default advisor icon.
        if(FeatureFlags.isBranchNameEnabled() && branch.getBranchName()!=null){
            branchName = branch.getBranchName()?.toTitleCase()
            icon = R.drawable.advisor_info_loader_icon
        }else {
            branchName = branch.displayName.trim().toString()
            icon = R.drawable.ic_advisor
        }
        val isDigitalAgency = FeatureFlags.isDigitalAgencyEnabled()
        // isA is true only when the digital agency flag is off, the advisor status flag is on and
        // brchStatus equals "BRCHOK". It alone decides whether the header gets both the button
        // text and the click listener.
        val isA = !isDigitalAgency && FeatureFlags.isAdvisorStatusEnabled() && branch.brchStatus == "BRCHOK"
        val address = branch.address?.toTitleCase()
        val defaultOnBranchCLick = onBranchDetailClick.takeIf { isA }?.let {
            View.OnClickListener { view -> it(fragment, branch,view) }
        }
        // Hours appear only when the branch name flag is on and the schedule has intervals.
        val openingHours = if(FeatureFlags.isBranchNameEnabled() && branch.openingHours?.hasIntervals() == true) fragment.formatOpeningHours(branch.openingHours) else null
        val rightText = if (isA) fragment.getString(R.string.advisor_info_loader_right_text) else null
        fragment.addElement(
            RichHeaderItem(
                title = branchName,
                subtitle = address,
                text = openingHours,
                iconRes = icon,
                buttonText = rightText,
                onClickListener = defaultOnBranchCLick
            )
        )
    }

    companion object {

        private val onBranchDetailClick = {
            fragment: AdvisorInfoFragment, branch: BranchContact, view: View? -> openBranchDetail(fragment, branch,view)
        }

        private fun openBranchDetail(fragment: AdvisorInfoFragment,branchContact:BranchContact,view: View?) = with(fragment) {
            AnalyticsTracker.trackEvent(
                getDecodedString(R.string.advisor_info_loader_track_event_action),
                getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_label),
                getDecodedString(R.string.advisor_info_loader_track_event),
                getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_page),
                getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_space),
                getDecodedString(R.string.advisor_container_fragment_track_interaction_ids_subspace)
            )
            LocatorRouter().startFeature(
                LinkScheme.BRANCH_DETAIL, BundleHelper.putSerializable(Bundle(), "ADVISOR_EXTRA",branchContact))
        }

    }
}
