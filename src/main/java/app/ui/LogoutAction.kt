/*
 * Disconnects the session as a user-initiated action, but only when SessionManager reports it
 * alive.
 */
package app.ui

object LogoutAction : () -> Unit {
    override fun invoke() {
        if (SessionManager.isSessionAlive()) {
            SessionManager.disconnect(fromUser = true)
        }
    }
}
