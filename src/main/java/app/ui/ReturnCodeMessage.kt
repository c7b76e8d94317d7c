package app.ui

/**
 * Custom message based on backend return code
 */

internal object ReturnCodeMessage : (ErrorResult) -> String {
    override fun invoke(error: ErrorResult): String {
        // Return code 1234 gets its own message; every other code shares one.
        return if (error.returnCode == 1234) {
            getString(2131887410)
        } else {
            getString(2131887342)
        }
    }
}
