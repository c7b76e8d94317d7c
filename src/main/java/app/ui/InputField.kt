/*
 * Form item backed by an EditText whose text is the item's value: onValueChanged writes it and
 * readValue reads it back. Hint, IME options and text watchers may be set before the view exists.
 * They are stored and applied again in onCreateView, together with the Android input type chosen
 * from the InputType enum and an optional length limit. After creation, each text change is passed
 * to the item's listeners as a string.
 */
package app.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.cm_prod.bad.R
import android.text.InputType as AndroidInputType

open class InputField(
    titleId: Int,
    title: String? = null,
    validateText: String? = null,
    private var hint: String? = null,
    description: String? = null,
    val inputType: InputType = InputType.DEFAULT,
    protected val maxLength: Int? = null,
    inputId: Int = R.id.lisa_form_item_input
) : FormItem<View, String?>(titleId, title, validateText, description, inputId) {

    private var options: InputOptions? = null

    override fun onValueChanged(value: String?) {
        setText(value)
    }

    override fun readValue(): String? {
        return getText()
    }

    enum class InputType {
        DEFAULT,
        LOGIN,
        PASSWORD,
        DECIMAL,
        EMAIL,
        NUMERIC,
        MULTILINE,
        NUMERIC_LOGIN,
        NUMERIC_PASSWORD,
        CVV,
        PHONE,
        NUMBER,
        IBAN
    }

    /**
     * enterKeyAction is passed to the IME action setup; setOptions passes 0 when options is null.
     */
    class InputOptions(val name: String?, val onDoneAction: ((EditText) -> Unit)? = null, val enterKeyAction: Int = 4)

    val editText: EditText? by viewOf(inputId)
    /**
     * Watchers are remembered so they can be attached again to the EditText of each newly created
     * view.
     */
    private val textWatchers = mutableListOf<TextWatcher>()

    override fun getView(): View? {
        return inputView
    }

    open val inputView: EditText?
        get() = editText

    open fun getText(): String {
        return editText?.text?.toString()?.let { text ->
            if (inputType == InputType.IBAN) {
                text.replace(" ", "")
            } else {
                text
            }
        } ?: ""
    }

    open fun setText(text: String?) {
        editText?.setText(text)

        if (AccessibilityAnnouncer.isScreenReaderActive()) {
            // With a screen reader active, the cursor is moved to the end of the new text.
            editText?.setSelection(editText?.text?.length ?: 0)
        }
    }

    open fun setHint(hint: String?) {
        this.hint = hint
        editText?.hint = hint
    }

    open fun getHint(): String? {
        return hint
    }

    fun setOptions(options: InputOptions?) {
        this.options = options
        // Applied now only if the input view exists; otherwise onCreateView applies the stored
        // options.
        inputView?.let { input ->
            ShapeData.setImeAction(input, options?.name, options?.enterKeyAction ?: 0, options?.onDoneAction)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        // Re-applies values stored before the view existed; subclasses that override setHint run
        // their own refresh here.
        setHint(getHint())
        setOptions(options)

        editText?.let { input ->

            applyInputType(input)
            if (maxLength != null) {
                // This filter replaces any filters already on the EditText.
                input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }
            // Watchers added through addTextWatcher before creation are attached here, and the
            // listener below forwards every change to the item's listeners.
            textWatchers.forEach(input::addTextChangedListener)
            input.addTextChangedListener(object : TextWatcherExtension {
                override fun afterTextChanged(editable: Editable) {
                    listeners.forEach { listener ->
                        listener.invoke(editable.toString())
                    }
                }
            })
        }

        return view
    }

    fun focusAndShowKeyboard() {
        editText?.requestFocus()
        editText?.showKeyboard()
    }

    fun hideKeyboard() {
        editText?.hideKeyboard()
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        // Recorded for later views and attached to the current EditText if there is one.
        textWatchers += textWatcher
        editText?.addTextChangedListener(textWatcher)
    }

    private fun applyInputType(input: EditText) {
        when (inputType) {
            InputType.PASSWORD -> input.inputType = AndroidInputType.TYPE_TEXT_VARIATION_PASSWORD or AndroidInputType.TYPE_CLASS_TEXT
            InputType.LOGIN -> {
                input.inputType = AndroidInputType.TYPE_CLASS_TEXT
                if (!AccessibilityAnnouncer.isScreenReaderActive()) {
                    // The visible password variation is added only when no screen reader is
                    // active.
                    input.inputType = input.inputType or AndroidInputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
            }
            InputType.NUMERIC_LOGIN -> {
                input.inputType = AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            InputType.NUMERIC_PASSWORD -> {
                input.inputType = AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            InputType.CVV -> {
                input.inputType = AndroidInputType.TYPE_CLASS_NUMBER or AndroidInputType.TYPE_NUMBER_VARIATION_PASSWORD
            }
            InputType.NUMBER -> input.inputType = AndroidInputType.TYPE_CLASS_NUMBER
            InputType.PHONE -> input.inputType = AndroidInputType.TYPE_CLASS_PHONE
            InputType.DECIMAL -> input.inputType = AndroidInputType.TYPE_NUMBER_FLAG_DECIMAL or AndroidInputType.TYPE_CLASS_NUMBER
            InputType.NUMERIC -> input.inputType = AndroidInputType.TYPE_NUMBER_FLAG_SIGNED or AndroidInputType.TYPE_CLASS_NUMBER
            InputType.MULTILINE -> {
                input.inputType = AndroidInputType.TYPE_TEXT_FLAG_MULTI_LINE or AndroidInputType.TYPE_CLASS_TEXT
                // No limit on the number of lines.
                input.maxLines = Int.MAX_VALUE
            }
            InputType.EMAIL -> input.inputType = AndroidInputType.TYPE_CLASS_TEXT or AndroidInputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            InputType.IBAN -> {
                input.inputType = AndroidInputType.TYPE_CLASS_TEXT
                if (!AccessibilityAnnouncer.isScreenReaderActive()) {
                    input.inputType = input.inputType or AndroidInputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                }
                // IBAN input also gets a MaskingTextWatcher in addition to the type set above.
                input.addTextChangedListener(MaskingTextWatcher(this, 4, maxLength = maxLength))
            }

            // DEFAULT leaves whatever input type the EditText already has.
            InputType.DEFAULT -> {}
        }
    }
}
