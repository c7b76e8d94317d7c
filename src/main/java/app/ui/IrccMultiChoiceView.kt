/*
 * Base view for messages that show toggleable choices in a holder. bindData empties the holder and
 * choiceCells, then subclasses call addChoice once per choice. A click calls lockChoice, which
 * subclasses extend to send the choice. bind sets the message's lock before the base bind runs,
 * and isChoiceEnabled reads that lock as each cell is added.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class IrccMultiChoiceView(context: Context, var layoutId: Int): BaseMessageView(context, layoutId) {

	private val multiChoiceHolder: ViewGroup? = findViewById(R.id.multi_choice_holder)
	protected var choiceCells = arrayListOf<ToggleableItem>()

	protected fun getMultiChoiceHolder() : ViewGroup? {
		return multiChoiceHolder
	}

	/**
	 * With no next item the message is unlocked; otherwise it is locked when isChoiceVisible
	 * holds, which this base always answers true. The lock is set before super.bind runs.
	 */
	override fun bind(bindContext: PagingItem, previous: PagingItem?, next: PagingItem?, viewState: ItemViewHolder?, listener: BindContext) {
		(bindContext.payload as? LockableMessage)?.isLock = next?.let { isChoiceVisible(bindContext.payload) } ?: false
		super.bind(bindContext, previous, next, viewState, listener)
	}

	override fun bindData(item: Any?, bindContext: PagingItem) {
		super.bindData(item, bindContext)
		// Clearing both keeps the views and choiceCells in step when the view is bound to another
		// message.
		multiChoiceHolder?.removeAllViews()
		choiceCells.clear()
	}

	protected open fun addChoice(toggleableItem: ToggleableItem, message: ChatMessage) {
		choiceCells.add(toggleableItem)
		// Without a holder the cell is still tracked and wired, just not shown.
		multiChoiceHolder?.let { holder ->
			val view = toggleableItem.createView(LayoutInflater.from(context), multiChoiceHolder)
			holder.addView(view)
		}
		// The click captures this message, so locking applies to the message bound when the cell
		// was added.
		toggleableItem.setClickListener { lockChoice(toggleableItem, message) }
		toggleableItem.isEnabled = isChoiceEnabled(message, toggleableItem)
		// After every add, each cell but the last shows its divider. Within each cell, every child
		// shows a divider except the last one.
		choiceCells.forEach {
			it.isDividerVisible = true
			it.children.forEach {
				it.isDividerVisible = true
			}
			it.children.lastOrNull()?.isDividerVisible = false
		}
		choiceCells.lastOrNull()?.isDividerVisible = false
	}

	protected open fun removeChoice(toggleableItem: ToggleableItem) {
		multiChoiceHolder?.removeView(toggleableItem.itemView)
		choiceCells.remove(toggleableItem)
	}

	/**
	 * A lock is never cleared here: with isLockedByDefault true a click locks the message, with
	 * false the lock stays as it was.
	 */
	protected open fun lockChoice(toggleableItem: ToggleableItem, message: ChatMessage?) {
		(message as? LockableMessage)?.let { it.isLock = it.isLock || isLockedByDefault() }
	}

	protected open fun isLockedByDefault(): Boolean {
		return true
	}

	protected open fun isChoiceVisible(payload: Any?): Boolean {
		return true
	}

	protected open fun isChoiceEnabled(message: ChatMessage, toggleableItem: ToggleableItem): Boolean {
		// Cells are disabled only for a locked LockableMessage; any other message leaves them
		// enabled.
		return !((message as? LockableMessage)?.isLock ?: false)
	}
}
