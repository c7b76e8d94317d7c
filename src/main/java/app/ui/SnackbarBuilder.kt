package app.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * @param snackbarProvider Called on every [createSnackbar] to get the view in which to show the Snackbar.
 */
class SnackbarBuilder(
        private val snackbarProvider: () -> View?,
        val retryAction: () -> Unit,
        private val title: String? = null
): SnackbarController() {

    override fun createSnackbar(error: ErrorResult): Snackbar? {
        // A set title replaces the error message. If the provider returns no view, no Snackbar is
        // made.
        return snackbarProvider()?.let { BundleHelper.makeSnackbar(it, title ?: error.errorMessage(),
                actionText = getDecodedString(R.string.action_retry), action = { retryAction.invoke() }, theme = null) }
    }

}
