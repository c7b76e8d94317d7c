package app.ui

/**
 * Tracker sans effet.
 */
object NoopTracker {
    /**
     * Both methods ignore their calls and arguments, and nothing gets recorded.
     */
    fun start() { /* no-op */ }
    fun setEnabled(enabled: Boolean) { /* no-op */ }
}
