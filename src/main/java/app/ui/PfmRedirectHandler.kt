/*
 * Decides where the PFM redirect goes once the home state arrives, starts that screen with a fade
 * transition, and finishes the hosting activity. Branches are checked in order: the tutorial link
 * first, then the categorize screen, then the filter screen.
 */
package app.ui

import com.cm_prod.bad.R

class PfmRedirectHandler(
    private val fragment: PfmRedirectFragment,
    handler: TimeSlotModule,
    loadingSpec: LoadingFragmentSpec,
) : BaseRouter(handler, loadingSpec) {

    override fun handleCommand(streamKey: StreamKey, result: SuccessResult) {
        // Any other response type gives null. Every branch condition is then false, so the user
        // ends at FilterActivity.
        val accountState = result.response as? PfmAccountsState

        val intent = when {
            // Needs the redirection flag on and both hasSeenTuto and hasBeenRedirected false. A
            // null hasSeenTuto fails this test.
            BadBottomNavigation.helper.isEnabled("SPID_PFM_REDIRECTION") &&
                    accountState?.hasSeenTuto?.not() == true
                    && accountState.hasBeenRedirected.not() -> LoadingActivity.createIntentWithLinks(
                fragment.context,
                Link(StringResources.getString(R.string.re_link_pfm_edit_spid), Link.LinkType.RELATIVE)
            )

            // Both counters must be above zero. With 2 unchecked and 0 to categorize, this fails
            // and the next branch gives FilterActivity.
            accountState?.pfmAccountsCounters?.uncheckedOperationsCount?.let { it > 0 } == true
                    && accountState.pfmAccountsCounters?.toCategorizeOperationsCount?.let { it > 0 } == true -> {
                CategorizeOperationsActivity.createIntent(AppContext2.context)
            }
            // This branch and else build the same intent.
            accountState?.pfmAccountsCounters?.uncheckedOperationsCount?.let { it > 0 } == true -> {
                FilterActivity.createIntent(AppContext2.context)
            }
            else -> {
                FilterActivity.createIntent(AppContext2.context)
            }
        }
        fragment.startActivity(intent)
        // Overrides the transition and then finishes, so the redirect activity does not remain
        // behind the new screen.
        fragment.activity?.overridePendingTransition(R.anim.re_fragment_in_alpha_003, R.anim.re_fragment_out_alpha_003)
        fragment.activity?.finish()
    }
}
