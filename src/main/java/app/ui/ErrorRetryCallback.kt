/*
 * Adapts a no-argument retry into an error handler that ignores the ErrorResult and reruns the
 * retry.
 */
package app.ui

class ErrorRetryCallback(private val retry: () -> Unit) : (ErrorResult) -> Unit {
    override operator fun invoke(error: ErrorResult) {
        retry.invoke()
    }
}
