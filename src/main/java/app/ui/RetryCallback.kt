/*
 * Error handler that ignores the ErrorResult and simply invokes the retry function.
 */
package app.ui

class RetryCallback(private val retry: () -> Unit) : (ErrorResult) -> Unit {
    override operator fun invoke(result: ErrorResult) {
        retry()
    }
}
