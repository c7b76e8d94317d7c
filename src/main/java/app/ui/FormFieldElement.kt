/*
 * Date picker form element that starts from its input's value, its item's title output and
 * placeholder, and opens the picker through the entry's fragment.
 */
package app.ui

/**
 *	Date input element bound to a form item
 */
internal class FormFieldElement(entry: FormElement, spec: SpidInput) :
	DatePickerItem(
		spec.getLayoutId(),
		{ date, callback -> entry.fragment.showDatePicker(date, callback) },
		spec.value?.let { CalendarTime.parse(it) },
		entry.item.outputs?.firstOrNull { it.isAtPosition(R.id.title) }?.value,
		spec.placeholder
	), FormItemHost {

	override val spec: SpidInput = spec
	override val entry = entry

	override fun applyRequirements(item: SpidItem, input: SpidInput) {
		// Dynamic loading passes the freshly loaded input here, so the shown date follows the
		// server's value.
		currentDate = CalendarTime.parse(input.value)
	}
}
