package app.ui

import com.cm_prod.bad.R

/**
 * [TimePickerItem] bound to an input of a form element.
 *
 * @property parentElement The form element holding the input.
 * @property spec The input description.
 */
class TextFieldElement(
    override val entry: FormElement,
    override val spec: SpidInput,
) : TimePickerItem(
    id = spec.getLayoutId(),
    dateRequester = { date, callback -> entry.fragment.pickDate(date, callback) },
    initialTime = spec.value?.let { DateValue.parse(it) },
    overrideTitle = entry.item.outputs
        ?.firstOrNull { it.isAtPosition(R.id.title) }
        ?.value,
    hint = spec.placeholder,
),
    FormItemHost {

    // Only the shown date is re-read from the new spec; the bounds taken at construction are kept,
    // and item is unused.
    override fun applyRequirements(item: SpidItem, spec: SpidInput) {
        updateValue(DateValue.parse(spec.value))
    }
}
