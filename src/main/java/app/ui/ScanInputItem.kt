package app.ui

import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.cm_prod.bad.R

/**
 * Form item whose value is the text of an edit field, with a button that opens a scanner screen
 * for the host fragment. Setting the value writes the edit text, and reading it returns the
 * current text. Every text edit is forwarded as a string to the inherited listeners.
 */
open class ScanInputItem(
    val fragment: Fragment,
    layoutRes: Int,
    value: String?,
    title: String? = null
) : FormItem<EditText, String?>(layoutRes, title, value, null) {

    private val editText: EditText? by viewOf(R.id.spid_technical_input)
    private val scanButton: Button? by viewOf(R.id.spid_technical_scan_bar_code_button)

    override fun onValueChanged(value: String?) {
        setInputText(value)
    }

    override fun readValue(): String? {
        // Returns null when the view is absent, so the inherited value getter does not fall back
        // to storedValue before creation.
        return getInputText()
    }

    override fun getView(): EditText? {
        return findEditText()
    }

    open fun findEditText(): EditText? {
        return editText
    }

    protected open fun getInputText(): String? {
        return editText?.text?.toString()
    }

    open fun setInputText(text: String?) {
        findEditText()?.setText(text)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View {
        // The parent call already writes the initial value into the edit text before the watcher
        // below is added, so that first write notifies no listener.
        val ret = super.onCreateView(inflater, parent)

        scanButton?.let {
            it.text = EncodedStringLoader.getDecodedString(R.string.spid_technical_test_scan_button)
            it.setOnClickListener { launchScanner() }
        }
        editText?.addTextChangedListener(object : TextWatcherExtension {
            override fun afterTextChanged(editable: Editable) {
                // This fires for programmatic setValue writes as well as typing, unless the
                // listeners are suspended.
                for (listener in listeners) listener(editable.toString())
            }
        })
        return ret
    }

    private fun launchScanner() {
        ScannerActivity.launcher.start(fragment)
    }
}
