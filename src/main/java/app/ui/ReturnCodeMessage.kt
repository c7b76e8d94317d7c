/*
 * Maps an error result to its display text: return code 1234 gets its own string, and every other
 * code gets a shared fallback string.
 */
package app.ui

import com.cm_prod.bad.R

/**
 * Custom message based on backend return code
 */

internal object ReturnCodeMessage : (ErrorResult) -> String {
    override fun invoke(error: ErrorResult): String {
        return if (error.returnCode == 1234) {
            getString(R.string.return_code_message_get_string)
        } else {
            getString(R.string.error_fragment3_get_label_provider)
        }
    }
}
