/*
 * Shows one CallbackDay's hours as checkable time slots in a four-column grid. bindData fills the
 * adapter, and TimeSlotBinder creates a TimeSlotView for each slot. On a click the binder keeps a
 * single selection: it clears every check, toggles the clicked slot, then passes the bound day and
 * that slot to the listener.
 */
package app.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cm_prod.bad.R

class DayExpandedView constructor(context: Context, val listener: TimeSlotListener?) : DateCell(
    context,
    R.layout.re_molecule_webcallback_day_expanded
) {

    private var day: CallbackDay? = null

    private val timeSlotRecycler: RecyclerView
    private val binder: BindContext

    /**
     * day is replaced on every bind. A payload that is not a CallbackDay, or has no hours, sets
     * day to null and leaves the earlier slots in the adapter. Each hour starts unchecked.
     */
    override fun bindData(payload: Any?, holder: PagingItem) {
        super.bindData(payload, holder)
        dateView.isSelected = false
        day = payload as? CallbackDay
        day?.hours?.let {
            (timeSlotRecycler.adapter!! as CheckableItemAdapter).setItems(
                it.map { hour -> CheckableListItem(-5501, hour, false) } as ArrayList<PagingItem>,
                true
            )
        }
    }

    private class TimeSlotBinder(private val context: Context, private val dayExpandedView: DayExpandedView) : BindContext {

        override fun createViewHolder(viewType: Int): ListItemView {
            return TimeSlotView(context)
        }

        /**
         * payload must be a WebCallbackSchedule, or the cast throws. If no day is bound, the
         * listener gets a new CallbackDay.
         */
        override fun onItemClick(payload: Any?, holder: ItemViewHolder, model: PagingItem) {
            val recyclerView = dayExpandedView.findViewById<RecyclerView>(R.id.timeslot_recycler)
            if (recyclerView != null) {
                (recyclerView.adapter as? CheckableItemAdapter)?.setAllChecked(false)
                (recyclerView.adapter as? CheckableItemAdapter)?.toggleItem(model, holder.adapterPosition)
            }
            dayExpandedView.listener?.onTimeSlotSelected(
                dayExpandedView.day ?: CallbackDay(),
                payload!! as WebCallbackSchedule
            )
        }
    }

    /**
     * binder gets this view before the adapter is built, so clicks can reach day and listener.
     */
    init {
        timeSlotRecycler = findViewById(R.id.timeslot_recycler)
        binder = TimeSlotBinder(context, this)
        timeSlotRecycler.adapter = CheckableItemAdapter(binder)
        timeSlotRecycler.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
    }


}
