package app.ui

import android.content.Context

class IrccSuggestionCellView(context: Context, private val fromWelcome: Boolean) : IrccMultiChoiceView(context, R.layout.re_molecule_ircc_suggestion_cell) {

	override fun bindData(item: Any?, bindContext: PagingItem) {
		super.bindData(item, bindContext)
		if (item is ChoiceMessage) {
			item.choices?.forEach {
				addChoice(SuggestionCell(it), item)
			}
		}
	}

	/**
	 * The payload must be in the displayed list; indexOf returning -1 makes subList throw.
	 * Placeholders are counted from the payload to the end of the list, and an odd count means
	 * visible. For example, one placeholder gives true and two give false. A null list gives
	 * false.
	 */
	override fun isChoiceVisible(payload: Any?) : Boolean {
		if (payload is ChoiceMessage) {
			return ChatStreamManager().getDisplayedMessages(fromWelcome)?.let {
				val subItemList = it.subList(it.indexOf(payload), it.size)
				val size = subItemList.filter { message -> message is PlaceholderMessage }.size
				size % 2 == 1
			} == true
		} else {
			return false
		}
	}

	override fun lockChoice(toggleableItem: ToggleableItem, message: ChatMessage?) {
		super.lockChoice(toggleableItem, message)
		if (toggleableItem is SuggestionCell) {
			// The listener is notified and the event sent only when both the suggestion and its
			// name are non-null.
			toggleableItem.suggestion?.let {
				it.name?.let {
					notifyListener(TextMessage(it, MessageType.TEXT))
					ChatMessageBuilder.sendEvent(StringResources.getString(R.string.event_user), it)
				}
			}
		}
	}

	/**
	 * Selecting a suggestion therefore never sets the lock itself.
	 */
	override fun isLockedByDefault(): Boolean {
		return false
	}
}
