/*
 * Keeps an input field's text split into groups of groupSize characters joined by separator, and
 * puts the cursor back in a sensible place afterwards. beforeTextChanged predicts where the cursor
 * should land after a single-character insert or delete. onTextChanged then formats the field's
 * value, rewrites the text if it differs and places the cursor. The ignoreChanges flag and the
 * suspended listeners stop that rewrite from being treated as a new user edit.
 */
package app.ui

import android.text.Editable

class MaskingTextWatcher(
        private val inputField: InputField,
        private val groupSize: Int,
        private val separator: Char = ' ',
        private val maxLength: Int?
) : TextWatcherExtension {
    /**
     * Set while the watcher rewrites the text, so beforeTextChanged does not work out a cursor
     * position for the watcher's own edit.
     */
    private var ignoreChanges: Boolean = false
    private val separatorString = separator.toString()
    private var cursorPosition = -1

    init {
        val value = inputField.value

        // The formatted starting value is shown as the hint, not as the text.
        inputField.setHint(
                if (value != null) {
                    formatText(value)
                }
                else {
                    null
                }
        )
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)

        if (!ignoreChanges) {
            cursorPosition = when {
                // A single-character delete: if a separator comes just before the deleted
                // character, the cursor also moves back past it. For example, deleting '5' at
                // index 5 of '1234 5' gives cursor 4.
                after == 0 && count == 1 -> {
                    if (s.getOrNull(start - 1) == separator) {
                        start - 1
                    }
                    else {
                        start
                    }
                }
                after == 1 && count == 0 -> {
                    // A single-character insert: the cursor jumps two places when it lands on a
                    // separator. It also jumps two when typing at the end while the digits fill
                    // whole groups, because formatting will add a separator. For example, with
                    // groupSize 4, typing after '1234' gives '1234 5' with the cursor at 6.
                    if (s.getOrNull(start) == separator || start == s.length && s.toString().replace(separatorString, "").length % groupSize == 0) {
                        start + 2
                    }
                    else {
                        start + 1
                    }
                }
                else -> -1
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)

        val value = inputField.value

        val formattedText = if (value != null) {
            formatText(value)
        }
        else {
            null
        }

        // The text is rewritten only when formatting changes it; the clear and append run with
        // listeners suspended and ignoreChanges set.
        if (s.toString() != formattedText) {
            inputField.suspendListeners()
            ignoreChanges = true
            inputField.editText?.text?.clear()
            inputField.editText?.append(formattedText)
            ignoreChanges = false
            inputField.resumeListeners()
        }

        val length = formattedText?.length ?: 0

        // With no predicted position the cursor goes to the end, capped by maxLength; otherwise
        // the predicted position is clamped into the new text.
        inputField.editText?.setSelection(if (cursorPosition == -1) minOf(length, maxLength ?: length) else cursorPosition.coerceIn(0, length))
    }

    /**
     * Existing separators are removed first, so formatting text twice changes nothing. For
     * example, '12 345' with groupSize 2 becomes '12 34 5'.
     */
    private fun formatText(text: String): String {
        return text.replace(separatorString, "").chunked(groupSize).joinToString(separatorString)
    }
}
