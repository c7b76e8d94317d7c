package app.ui

import android.content.Context

class IrccChoiceCell(context: Context) : IrccMultiChoiceView(context, R.layout.re_molecule_ircc_choice_cell) {

	override fun bindData(item: Any?, bindContext: PagingItem) {
		super.bindData(item, bindContext)
		// A null choices list adds nothing.
		if (item is ChoiceMessage) {
			item.choices?.forEach {
				addChoice(IrccChoiceItem(it), item)
			}
		}
	}

	/**
	 * Only IrccChoiceItem sends a CHOICE message; its name may be null.
	 */
	override fun lockChoice(toggleableItem: ToggleableItem, message: ChatMessage?) {
		super.lockChoice(toggleableItem, message)
		if (toggleableItem is IrccChoiceItem) {
			notifyListener(TextMessage(toggleableItem.choice?.name, MessageType.CHOICE))
		}
	}
}
