/*
 * Reloads the statement after any stream error, ignoring the error's contents.
 */
package app.ui

internal class RefreshListener(private val listener: StatementFragment) : (ErrorResult) -> Unit {
    override fun invoke(error: ErrorResult) {
        listener.loadStatement()
    }
}
