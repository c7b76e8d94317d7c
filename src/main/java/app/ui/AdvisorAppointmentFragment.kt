/*
 * Shows a fixed two-row list, a subheader carrying the appointment title and an advisor entry row,
 * and opens the contact intent on any tap. The rows are built in onCreate. populateMenu builds
 * them again when the appointment stream returns a success through AppointmentResponseHandler. The
 * view type ids link each PagingItem to its row view.
 */
package app.ui

import android.os.Bundle
import com.cm_prod.bad.R

class AdvisorAppointmentFragment : BaseRecyclerFragment() {
    /**
     * Lazy because getString needs an attached fragment; the error item's callback re-requests the
     * appointment stream with this same handler.
     */
    private val appointmentContent by lazy {
        AppointmentResponseHandler(
            screen = this,
            errorHandler = ErrorMessageItem(this, getString(R.string.advisor_take_appointment_title)) { updateEmptyView() },
            loadingScreen = PageFragmentAction(this, R.layout.re_fragment_advisor_appointment_shimmer)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        populateMenu(null)
    }

    /**
     * The ids must match those set in populateMenu; any other view type falls back to
     * AdvisorCellView.
     */
    override fun createItemView(viewType: Int): ListItemView {
        return when (viewType) {
            -5503 -> SubheaderRow2(requireContext())
            -5502 -> AdvisorEntryCell(requireContext())
            else -> AdvisorCellView(requireContext())
        }
    }

    /**
     * Every row, the subheader included, opens the same contact intent.
     */
    override fun onItemClick(data: Any?, view: ItemViewHolder, item: PagingItem) {
        startActivity(LinkScheme.SchemeRouter.contactIntent(requireContext()))
    }

    private fun updateEmptyView() {
        StreamCache.requestStream(SupportStreams().appointmentStream, appointmentContent)
    }

    fun populateMenu(menu: RdvInfosResponse?) {
        replaceItems(
            arrayListOf(
                PagingItem(-5503, getString(R.string.advisor_take_appointment_title), false),
                PagingItem(-5502, null, false)
            )
        )
    }

    private class AppointmentResponseHandler(
        private val screen: AdvisorAppointmentFragment,
        errorHandler: ErrorMessageItem,
        loadingScreen: PageFragmentAction
    ) : BaseRouter(errorHandler, loadingScreen) {

        /**
         * Stream errors and loading go to the handlers passed to BaseRouter; only success reaches
         * here.
         */
        override fun handleCommand(key: StreamKey, result: SuccessResult) {
            // This throws if the response is null or not an RdvInfosResponse.
            screen.populateMenu(result.response!! as RdvInfosResponse)
        }
    }
}
