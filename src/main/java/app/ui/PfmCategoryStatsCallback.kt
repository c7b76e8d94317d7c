/*
 * Stores a stats reply on the fragment, then draws it only when the fragment's tab is selected and
 * the reply's period option matches the selected one.
 */
package app.ui

/**
 * Handles the response of the pfm category stats request.
 */
class PfmCategoryStatsCallback(
    private val statsFragment: PfmCategoryStatsFragment2,
    timeSlotModule: TimeSlotModule,
    viewController: FragmentViewController,
) : BaseRouter(timeSlotModule, viewController) {

    override fun handleCommand(key: StreamKey, result: SuccessResult) {
        val statsResponse = result.response as? PfmData
        statsFragment.categories = statsResponse?.pfmCategories
        statsFragment.statsResponse = statsResponse
        statsFragment.clearItems()
        if (!statsFragment.isPeriodFilterReady()) {
            return
        }
        // Only the period option is compared, not the dates, so a reply for another range with the
        // same option is still drawn.
        if (statsResponse != null &&
            statsResponse.pfmPeriodContainer?.period == statsFragment.selectedPeriod?.period) {
            statsFragment.renderStats(statsResponse)
        }
    }
}
