/*
 * Routes stream events for a PagerWidgetFragment, adjusting its title views by result type and
 * installing its data adapter once a success result has been displayed.
 */
package app.ui

import androidx.core.view.isInvisible
import androidx.core.view.isVisible

class WidgetDataListener(
    private val widget: PagerWidgetFragment,
    timeSlotModule: TimeSlotModule,
    pagerListener: PagerWidgetFragment.PagerListener
) : BaseRouter(timeSlotModule, pagerListener) {
    override fun route(streamKey: StreamKey, event: ApiResult) {
        super.route(streamKey, event)
        if (event is StateResult) {
            // A refresh reapplies the current adapter, which reruns setAdapter's visibility and
            // page clamping.
            if (event.result == RefreshState.REFRESH) widget.pager?.adapter?.let {
                widget.setAdapter(it)
            }
        }
        if (event is ErrorResult) {
            widget.titleShimmerView?.isVisible = false
            widget.titleView?.isVisible = false
        }
        else if (event is EmptyResult) {
            widget.titleShimmerView?.isVisible = true
            // Invisible keeps the title's layout space while the shimmer shows, whereas an error
            // removes both from the layout.
            widget.titleView?.isInvisible = true
        }
    }

    override fun handleCommand(streamKey: StreamKey, success: SuccessResult) {
        val isVisible = widget.displayWidgetItems(success.response)
        widget.refreshWidgetVisibility(isVisible)
        widget.setAdapter(widget.adapter)
    }
}
