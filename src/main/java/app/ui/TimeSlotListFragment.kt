/*
 * Lists callback days from the WebCallback stored in its arguments. An immediate-callback row with
 * an empty CallbackDay comes first when that option is allowed, followed by one row per day.
 * Tapping a row tells slotListener about the day with a null slot and rebuilds every row so that
 * only the tapped one is checked. Only the rows whose checked state changed are then redrawn.
 * slotListener is set in newInstance and is held only in the field, not in the arguments.
 */
package app.ui

import android.os.Bundle

class TimeSlotListFragment: BaseRecyclerFragment() {

    private val callbackData: WebCallback? by lazy {
        arguments?.getSerializable("EXTRA_WEB_CALLBACK_DATA") as? WebCallback
    }
    private var slotListener: TimeSlotListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val items = arrayListOf<PagingItem>()

        val callbackData = callbackData

        if (callbackData?.isIsImmediateCallbackAllowed == true) {
            items.add(CheckableListItem(TYPE_SLOT, CallbackDay(), false, true))
        }

        callbackData?.days?.forEachIndexed { index, callbackDay ->
            val isCurrent = index == 0 && items.size == 0
            val viewType = if (isCurrent) TYPE_SLOT_EXPANDED else TYPE_SLOT
            items.add(CheckableListItem(viewType, callbackDay, isCurrent, !isCurrent))
        }

        replaceItems(items)
    }

    override fun createViewHolder(viewType: Int): ListItemView {
        // The expanded view gets slotListener so that a time slot can be picked inside it.
        return if (viewType == TYPE_SLOT_EXPANDED) DayExpandedView(context, slotListener)
        else DateCell(context)
    }

    override fun onItemClick(sender: Any?, holder: ItemViewHolder, data: PagingItem) {
        slotListener?.onTimeSlotSelected(data.payload!! as CallbackDay, null)
        val updates = arrayListOf<PagingItem>()
        val updatedIndices = mutableListOf<Int>()

        adapter.items?.forEach {
            if (it.payload == data.payload) {
                // An available day stays collapsed because it needs no slot, while an unavailable
                // one expands to show its slots.
                val viewType = if ((it.payload!! as CallbackDay).isAvailable) TYPE_SLOT else TYPE_SLOT_EXPANDED
                updates.add(CheckableListItem(viewType, it.payload, true, false))
            } else
                updates.add(CheckableListItem(TYPE_SLOT, it.payload, false))

            // Indices come from the list as it was before replacement; positions are unchanged
            // because the rows are rebuilt in the same order.
            if ((it as CheckableListItem).isChecked || it.payload == data.payload)
                adapter.items?.let { items -> updatedIndices.add(items.indexOf(it)) }
        }

        replaceItems(updates, false)

        updatedIndices.forEach {
            adapter.notifyItemChanged(it)
        }
    }

    companion object Factory {
        private const val TYPE_SLOT = -5502
        private const val TYPE_SLOT_EXPANDED = -5503

        fun newInstance(callbackData: WebCallback, slotListener:TimeSlotListener): TimeSlotListFragment {
            val myFragment = BaseFragment.newFragment(TimeSlotListFragment::class.java,
                Bundle().withSerializable("EXTRA_WEB_CALLBACK_DATA", callbackData))
            myFragment.slotListener = slotListener
            return myFragment
        }
    }

}
