/*
 * Extends the text input field with a Material text input layout that shows the title in one of
 * two ways. Without a placeholder hint, the title is the layout's floating hint; with one, it
 * appears as a separate label above the field. Title and hint are kept in local copies so setTitle
 * and setHint can re-run refreshHint, which switches modes and sets focus and accessibility
 * labels. onCreateView runs refreshHint once the views exist, enables hint animation after a
 * delay, and with a screen reader active announces the counter on each edit.
 */
package app.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cm_prod.bad.R
import com.google.android.material.textfield.TextInputLayout
import java.util.TimerTask

open class HintedInputField(
    titleId: Int,
    title: String? = null,
    validateText: String? = null,
    hint: String? = null,
    description: String? = null,
    inputType: InputField.InputType = InputField.InputType.DEFAULT,
    maxLength: Int? = null
) : InputField(titleId, title, validateText, hint, description, inputType, maxLength) {

    private var errorText: String? = null

    @JvmField
    protected var layoutId = R.id.lisa_form_item_text_input_layout

    val textInputLayout: TextInputLayout? by viewOf(R.id.lisa_form_item_text_input_layout)
    val hintTitle: TextView? by viewOf(this.titleId)

    /**
     * Seeded from the base getters at construction and owned here from then on; getTitle3 and
     * getHint read these copies.
     */
    private var title3 = super.getTitle()
    private var hint = super.getHint()

    fun setErrorText(text: String?) {
        errorText = text
        textInputLayout?.error = text
        // The error text is set even when blank, but the error is enabled only for non-blank text,
        // so null or spaces hide it.
        textInputLayout?.isErrorEnabled = !errorText.isNullOrBlank()
    }

    open fun getTitle3(): String? {
        return title3
    }

    override fun setTitle(title: String?) {
        title3 = title
        refreshHint()
    }

    override fun getHint(): String? {
        return hint
    }

    override fun setHint(hint: String?) {
        this.hint = hint
        refreshHint()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = super.onCreateView(inflater, container)

        textInputLayout?.let { layout ->

            layout.postDelayed(HintAnimationTask(layout), 500)

            inputView?.setTag(458219874, layout)

            if (maxLength != null) {
                editText?.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            }

            refreshHint()
            attachCounterWatcher(layout)
        }

        return view
    }

    private fun refreshHint() {
        textInputLayout?.let { layout ->

            layout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

            // In hint mode the label view shows the title and the layout's own floating hint is
            // off. The field shows the hint as a placeholder, and the label is selected while the
            // field has focus.
            if (getHint() != null) {

                hintTitle?.setVisible(true)
                hintTitle?.text = getTitle3()
                layout.isHintEnabled = false

                inputView?.hint = getHint()
                inputView?.setOnFocusChangeListener { _, hasFocus ->
                    hintTitle?.isSelected = hasFocus
                }

                itemView?.let { v ->
                    v.isFocusable = true
                    v.isFocusableInTouchMode = false
                }

                if (AccessibilityAnnouncer.isScreenReaderActive()) {
                    // The label is tied to the input only if a screen reader is active when this
                    // runs.
                    inputView?.let { input -> hintTitle?.labelFor = input.id }
                }

                inputView?.contentDescription = getHint()

            } else {

                hintTitle?.setVisible(false)
                // In title mode the floating hint shows the title, and it is disabled when there
                // is no title.
                layout.isHintEnabled = getTitle3() != null
                layout.hint = getTitle3()

                itemView?.let { v ->
                    v.isFocusable = true
                    v.isFocusableInTouchMode = false
                }

                layout.editText?.contentDescription = getTitle3()
            }
        }
    }

    private class HintAnimationTask(val layout: TextInputLayout): TimerTask() {
        override fun run() {
            layout.isHintAnimationEnabled = true
        }
    }

    private fun attachCounterWatcher(textInputLayout: TextInputLayout) {
        if (AccessibilityAnnouncer.isScreenReaderActive()) {
            inputView?.let { it.addTextChangedListener(CounterAnnouncer(it, textInputLayout)) }
        }
    }

    private class CounterAnnouncer(val editText: EditText, val layout: TextInputLayout) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            // Announces length, maximum and remaining characters after each edit; with 3
            // characters and a maximum of 10 it passes 3, 10 and 7.
            editText.announceForAccessibility(Localizer.template(R.string.global_input_counter_accessibility)
                .put("length", editable.length)
                .put("maxCounter", layout.getCounterMaxLength())
                .put("available", layout.getCounterMaxLength() - editable.length)
                .build().toString())
        }
    }
}
