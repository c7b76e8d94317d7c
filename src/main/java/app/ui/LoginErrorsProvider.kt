package app.ui

import android.content.Context

/**
 * Gives a login error the text the user sees: the server's message, or the generic error text
 * when the server sent none.
 */
class LoginErrorsProvider(private val context: Context?) {

    fun map(error: ErrorResult): ErrorResult =
        if (error.returnMessage.isNullOrBlank()) {
            error.copy(returnMessage = context?.getString(R.string.error_generic) ?: EncodedStringLoader.getDecodedString(R.string.error_generic))
        } else {
            error
        }
}
