/*
 * Text field set up from a SpidInput's title, hint, value, format type and an optional MAX_LENGTH
 * requirement, which is parsed to Int and is null if absent or not a number. For NUMBER inputs,
 * values are shown with the locale's decimal separator and read back with a dot.
 */
package app.ui

import java.text.DecimalFormatSymbols

internal class DecimalInputField(
    private val host: FormElement,
    private val input: SpidInput
) : HintedInputField(
    input.getLayoutId(),
    input.title,
    input.value,
    input.placeholder,
    inputType = input.getFormatType(),
    maxLength = input.requirements?.firstOrNull { it.type == RequirementType.MAX_LENGTH }?.value?.toIntOrNull()
), FormItemHost {

    override val entry: FormElement
        get() = host

    override val spec: SpidInput
        get() = input

    override fun applyRequirements(form: SpidItem, inputSpec: SpidInput) {
        setTitle(inputSpec.title)
        setHint(inputSpec.placeholder)
        // Title and hint are refreshed on every call; the value only when it differs.
        if (value != inputSpec.value) value = inputSpec.value
    }

    override fun readValue(): String? {
        var text = super.readValue()
        if (input.type == SpidInput.InputType.NUMBER) {
            // For example, "3,5" reads back as "3.5".
            text = text?.replace(",", ".")
        }
        return text
    }

    override fun onValueChanged(value: String?) {
        super.onValueChanged(value)
        if (input.type == SpidInput.InputType.NUMBER) {
            // With a "," decimal separator, "3.5" is shown as "3,5".
            editText?.setText(value?.replace(groupingSeparator, decimalSeparator))
        }
    }

    private val decimalSeparator by lazy {
        DecimalFormatSymbols.getInstance(EIApplication.locale).decimalSeparator.toString()
    }
    private val groupingSeparator by lazy {
        if (decimalSeparator == ",") "." else ","
    }
}
