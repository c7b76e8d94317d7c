/*
 * Entry field for a fixed-length PIN that mirrors typed characters onto a row of pin views. The
 * EditText holds the real text, and a text watcher reveals or hides pins as characters are added
 * or removed, then re-checks completeness. A complete PIN has exactly length characters. Only a
 * complete PIN enables the linked button and lets the keyboard send action click it. onCreateView
 * inflates the pins and wires the EditText, so none of this works before it runs.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cm_prod.bad.R

/**
 * With no explicit layout, contrast picks between two PIN layouts; masked selects image pins and a
 * password input variation, otherwise text pins show each character.
 */
open class PinCodeItem(
        title: String? = null,
        private val pinValue: String = EncodedStringLoader.getDecodedString(R.string.dialog_factory2_char_sequence_2),
        private val length: Int = 6,
        private val masked: Boolean = true,
        private val inputType2: Int = android.text.InputType.TYPE_CLASS_NUMBER,
        private val contrast: Boolean = false,
        hint: String? = null,
        private val pinLayoutRes: Int? = null,
        @LayoutRes layout: Int? = null
) : HintedInputField(layout ?: if (contrast) R.layout.re_molecule_security_pin_code else R.layout.re_molecule_security_pin_code_framed, title, hint = hint) {

    private val pinsHolder by viewOf<ViewGroup>(R.id.pins_holder)

    private val textView by viewOf<TextView>(titleId)

    /**
     * Button enabled only while the PIN is complete.
     */
    private var callback: ButtonItem2? = null

    override val inputView: EditText?
        get() = getEditText2()

    private fun getEditText2() = editText

    override fun getText(): String {
        return if (getEditText2() != null) getEditText2()?.text.toString() else ""
    }

    override fun setText(value: String?) {
        getEditText2()?.setText(value)
    }

    override fun onValueChanged(value: String?) {
        setText(value)
    }

    override fun readValue(): String? {
        return getText()
    }

    /**
     * Exposes only the EditText, not the whole inflated layout.
     */
    override fun getView(): View? {
        return inputView
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?): View {
        val view = super.onCreateView(inflater, group)

        initPins()
        if (getTitle3() != null) textView?.setVisible(true)

        val label = Localizer
                .of(R.string.pin_code_item)
                .bind("nbChar", length)
                .bind("inputType", "Zone de modification")
                .format()

        getEditText2()?.setRoleAccessibility(null, accessibilityLabel = label.toString())
        getEditText2()?.hint = getHint()
        // A numeric class with masked true gives TYPE_CLASS_NUMBER or
        // TYPE_NUMBER_VARIATION_PASSWORD, so digits are entered hidden.
        getEditText2()?.inputType = inputType2 or if (masked) android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD else 0
        getEditText2()?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(length))
        getEditText2()?.addTextChangedListener(object : TextWatcherExtension {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Skips changes with nothing removed or inserted; before < count marks an
                // addition, so typing a third digit gives before 0, count 1, and a deletion gives
                // before 1, count 0.
                if (before != 0 || count != 0) {
                    updatePins(s.toString(), before < count)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Re-evaluates the button after every edit, including ones skipped above.
                notifyChanged()
            }
        })
        getEditText2()?.setImeAction(pinValue, EditorInfo.IME_ACTION_SEND) {
            if (canIntercept()) {
                callback?.button?.performClick()
            }
        }

        // Auto-focus is skipped while a screen reader runs, leaving focus placement to it.
        if (!AccessibilityAnnouncer.isScreenReaderActive()) {
            getEditText2()?.requestFocus()
        }

        return view
    }

    fun setCallback(button: ButtonItem2?) {
        callback = button
        // Syncs the new button's enabled state immediately instead of waiting for an edit.
        notifyChanged()
    }

    fun notifyChanged() {
        MainThreadRunner.runOnMain {
            callback?.isEnabled = canIntercept()
        }
    }

    fun canIntercept(): Boolean {
        // A null value gives false; with length 6, five characters also give false.
        return value?.length == length
    }

    private fun initPins() {
        for (i in 0..length - 1) {
            // Uses pinLayoutRes if given, else the contrast or plain pin element; each inflate
            // appends one child to pinsHolder.
            LayoutInflater.from(pinsHolder?.context)
                    .inflate(pinLayoutRes ?: if (contrast) R.layout.re_element_security_pin_contrast else R.layout.re_element_security_pin,
                            pinsHolder)
        }
    }

    // Reveals pins when characters were added, hides them when characters were removed
    private fun updatePins(value: String, adding: Boolean) {
        when {
            adding -> showPins(value)
            !adding -> hidePins(value)
        }
    }

    private fun showPins(value: String) {
        for (i in 0..length) {
            val pinView = pinsHolder?.let { getPinView(it, i, masked) }
            // Only pins still invisible are revealed, so shown pins are not re-animated; for
            // "123", index 2 appears if hidden.
            if (i < value.length && pinView?.visibility == View.INVISIBLE) {
                pinView.visibility = View.VISIBLE
                when (pinView) {
                    is TextView -> pinView.text = value[i].toString()
                    is ImageView -> AnimatorSet().apply {
                        playTogether(ObjectAnimator.ofFloat(pinView, "scaleX", 0f, 1f),
                                ObjectAnimator.ofFloat(pinView, "scaleY", 0f, 1f))
                        duration = 100
                        start()
                    }
                }
            }
        }
    }

    private fun hidePins(value: String) {
        for (i in 0..length) {
            val pinView = pinsHolder?.let { getPinView(it, i, masked) }
            // Pins at or past the new length are hidden; going from "123" to "12" hides index 2.
            if (i >= value.length && pinView?.visibility == View.VISIBLE) {
                when (pinView) {
                    is TextView -> pinView.visibility = View.INVISIBLE
                    is ImageView -> AnimatorSet().apply {
                        playTogether(ObjectAnimator.ofFloat(pinView, "scaleX", 1f, 0f),
                                ObjectAnimator.ofFloat(pinView, "scaleY", 1f, 0f))
                        addListener(PinHideListener(pinView))
                        duration = 100
                        start()
                    }
                }
            }
        }
    }

    private fun getPinView(it: ViewGroup, i: Int, masked: Boolean): View? {
        // Child i is one inflated pin layout, which must contain pin_image when masked or pin_text
        // otherwise; a missing view yields null and is skipped.
        return it.getChildAt(i)?.findViewById<View>(if (masked) R.id.pin_image else R.id.pin_text)
    }

    class PinHideListener(private val target: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            (target as ImageView).visibility = View.INVISIBLE
        }
    }
}
