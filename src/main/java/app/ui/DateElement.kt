package app.ui

/**
 * A date typed as text (a DATE input with a DATE_FORMAT requirement, FormElement): the
 * placeholder shows the expected format, and the text is sent as typed.
 */
internal class DateElement(
    private val host: FormElement,
    private val input: SpidInput
) : HintedInputField(
    input.getLayoutId(),
    input.title,
    input.value,
    input.placeholder,
    inputType = input.getFormatType()
), FormItemHost {

    override val entry: FormElement
        get() = host

    override val spec: SpidInput
        get() = input

    override fun applyRequirements(item: SpidItem, input: SpidInput) {
        setTitle(input.title)
        setHint(input.placeholder)
        if (value != input.value) value = input.value
    }
}
