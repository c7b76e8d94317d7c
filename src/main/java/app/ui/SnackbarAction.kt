package app.ui

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** A {@link SnackbarController} that builds an error Snackbar with the given message or the default error text (see {@link ReactiveUtils.errorText}) and a retry action */
class SnackbarAction(
    private val viewProvider: () -> View?,
    val onAction: () -> Unit,
    private val message: String? = null,
    private val theme: ThemeId?
): SnackbarController() {

    /**
     * Nothing is shown when the provider has no view. An explicit message replaces the default
     * error text.
     */
    public override fun createSnackbar(result: ErrorResult): Snackbar? = viewProvider()?.let{ v ->
        
        val m = message ?: ReactiveUtils.errorText(result)
		
		val b = EncodedStringLoader.getDecodedString(R.string.retry)
        
        // Tapping retry calls onAction.
        BundleHelper.makeSnackbar(v, m, actionText = b, action = { onAction() }, theme = theme)
        
    }

}
