/*
 * Builds a form from an info card and one hinted text input, and keeps an outside button's enabled
 * state in step with the input. onCreateView creates the input model, hooks the text watcher to it
 * and adds both items. Each text change and each setListener call re-checks validity on the main
 * thread. The keyboard action submits by clicking that same button, so both follow isValidInput.
 */
package app.ui

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.cm_prod.bad.R

/**
 * Reusable view to display a simple info card and a text input
 */
class FormView(
    private val title: String,
    private val description: String,
    private val hint: String
) : ListItem3(R.layout.re_fragment_form_no_scroll_nor_button_layout) {

    /**
     * The button whose enabled state tracks validity; while it is null, nothing is updated and the
     * keyboard action does nothing.
     */
    private var listener: ButtonItem2? = null

    var model: InputField? = null
        private set

    private val watcher = object : TextWatcherExtension {
        override fun afterTextChanged(editable: Editable) {
            notifyListener()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        val rootView = super.onCreateView(inflater, parent)

        val card = CardCellItem(
            title = title, text = description,
            icon = ContextCompat.getDrawable(BundleHelper.getContext(), R.drawable.ic_mpm_112)
        )
        model = HintedInputField(R.layout.re_element_item_form_textinput, hint = hint).apply {
            addTextWatcher(watcher)
        }
        // Each time the model notifies its listeners, the enter action is set again on its current
        // EditText.
        model?.listeners?.add { _ ->
            model?.editText?.apply {
                setEnterAction()
            }
        }

        model?.let { add(card, it) }
        return rootView
    }

    fun setListener(buttonListener: ButtonItem2?) {
        this.listener = buttonListener
        notifyListener()
    }

    private fun notifyListener() {
        MainThreadRunner.runOnMain {
            listener?.isEnabled = isValidInput()
        }
    }

    /**
     * The form is valid when the input holds a non-blank value and the title is non-blank; before
     * onCreateView the model is null, so this returns false.
     */
    private fun isValidInput(): Boolean {
        return model?.value.isNullOrBlank().not() && title.isBlank().not()
    }

    /**
     * The keyboard's action button submits the form when the input is valid
     */
    private fun EditText.setEnterAction() {
        this.setImeAction(EncodedStringLoader.getDecodedString(R.string.done), EditorInfo.IME_ACTION_SEND) {
            if (isValidInput()) {
                listener?.button?.performClick()
            }
        }
    }

}
