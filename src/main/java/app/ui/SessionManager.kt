/*
 * Tracks one app-wide login session through static state in the companion object. That state is a
 * deadline in epoch milliseconds, two negative values that mean "reset" and "expired", and a
 * lazily obtained SessionManager subclass instance. The instance supplies the timeout, the work
 * scheduler and the hooks. Starting or extending the session moves the deadline and reschedules
 * the instance's timer, and isAuthenticated compares that deadline with the clock. disconnect and
 * cleanSession lead to the instance's reset, which clears the deadline, secure preferences, the
 * timer and web cookies.
 */
package app.ui

import android.content.Intent
import app.ui.Logger.Log2
import java.util.concurrent.TimeUnit

abstract class SessionManager {

    /**
     * The default returns null; subclasses supply the real intent, which is reached through the
     * companion method of the same name.
     */
    protected open fun createLoginIntent(fromDeepLink: Boolean): Intent? {
        return null
    }

    companion object {
        /**
         * Negative values cannot be confused with real deadlines. -1 means the session was never
         * started or was reset, and -2 means it was marked expired; hasExpired treats only the
         * second as expired.
         */
        private const val SESSION_UNINITIALIZED = -1L
        private const val SESSION_EXPIRED = -2L

        /**
         * This deadline is compared with System.currentTimeMillis(), and it starts out
         * uninitialized.
         */
        private var dateAuthenticatedUntil: Long = -1L
        private var inForeground = false
        private var sessionAlive = false
        private var sessionEnabled = true
        private var instance: SessionManager? = null

        fun isInForeground(): Boolean {
            return inForeground

        }

        fun setInForeground(flag: Boolean) {
            inForeground = flag
        }

        fun isSessionAlive(): Boolean {
            return sessionAlive
        }

        fun setSessionAlive(flag: Boolean) {
            sessionAlive = flag
        }

        fun isSessionEnabled(): Boolean {
            return sessionEnabled

        }

        fun setSessionEnabled(flag: Boolean) {
            sessionEnabled = flag
        }

        @JvmStatic
        fun disconnect(fromSessionTimeout: Boolean = false, fromUser: Boolean = false) {

            SessionLogger.logMessage("Disconnect has been called with " + " fromSessionTimeout = " + fromSessionTimeout + " & fromUser = " + fromUser + " and hasExpired() " + hasExpired() + " ")

            // Unless the user asked to disconnect, onDisconnect runs only when hasExpired is true;
            // otherwise the call only logs.
            if (hasExpired() || fromUser) {
                SessionLogger.logMessage("onUserDisconnected is called")
                sessionManager?.onDisconnect(fromSessionTimeout)
            }
        }

        @JvmStatic
        fun isAuthenticated(): Boolean {
            return dateAuthenticatedUntil >= System.currentTimeMillis()
        }

        /** The session check under the name its callers use: true while the user is authenticated. */
        fun reset(): Boolean = isAuthenticated()

        /** The current session's user profile, or null when no user is authenticated. */
        @JvmStatic
        fun currentSession(): UserProfile? = if (isAuthenticated()) SessionManager2.environment else null

        @JvmStatic
        fun cleanSession() {
            SessionLogger.logCleanSession("EiSessionManager cleanSession has been called")
            sessionManager?.reset()

        }

        @JvmStatic
        fun initializeSessionTimer(): Boolean {
            SessionLogger.logInitSession("EiSessionManager initializeSessionTimer has been called")
            // Without an instance the timeout falls back to -1, so no timer starts and the result
            // is false.
            return startSessionTimer(sessionManager?.sessionTimeout ?: SESSION_UNINITIALIZED)
        }

        @JvmStatic
        fun hasSessionTimeRemaining(): Boolean {
            // Only a real deadline (greater than 0) is restarted, so a reset or expired session
            // stays that way and returns false.
            return if (dateAuthenticatedUntil > 0) {
                startSessionTimer(sessionManager?.sessionTimeout ?: SESSION_EXPIRED)

            } else
                false
        }

        @JvmStatic
        fun extendSessionIfAuthenticated(): Boolean {
            // Nothing happens until the session is near expiry; then the deadline and timer are
            // restarted and the subclass's onSessionReset hook runs.
            return if (isNearExpiry()) {
                val result = hasSessionTimeRemaining()
                sessionManager?.onSessionReset()
                result
            } else
                false

        }

        /**
         * The deadline is replaced and the timer is rescheduled for the full timeout in
         * milliseconds; a timeout of 0 or less changes nothing and returns false.
         */
        private fun startSessionTimer(sessionTimeout : Long) : Boolean {
            return if (sessionTimeout > 0) {
                dateAuthenticatedUntil = AppContext2.createSessionInstance(sessionTimeout)

                // Start new timer
                sessionManager?.sessionTimer?.scheduleAfter(sessionTimeout, TimeUnit.MILLISECONDS)

                return true
            } else {
                false
            }
        }

        /**
         * Will *not* cause the session to expire--use #setExpired for that.
         */
        fun stopSessionTimer() {
            sessionManager?.sessionTimer?.cancel()
        }

        fun isNearExpiry(): Boolean {
            // "Near" means half or less of the timeout remains. With a 600000 ms timeout and a
            // deadline 200000 ms away, 200000 is at most 300000, so this returns true.
            return isAuthenticated() && dateAuthenticatedUntil <= System.currentTimeMillis() + (getCurrentSessionTimeout() / 2)
        }


        @JvmStatic
        fun hasExpired(): Boolean {
            // The log text follows the same three conditions, in the same order, as the returned
            // expression.
            SessionLogger.logMessage("hasExpired return " + (when {
                sessionManager == null -> " instance == null"
                isSessionEnabled() -> "isNewInstanceOrGarbageCollected is true"
                dateAuthenticatedUntil != SESSION_UNINITIALIZED -> " dateAuthenticatedUntil != SESSION_UNINITIALIZED and !isAuthenticated is ${!isAuthenticated()}"
                else -> "false"
            }))
            // This returns true with no instance, whenever the session-enabled flag is set, or
            // once a started deadline (anything but -1) has passed.
            return (sessionManager == null ||
                    isSessionEnabled() ||
                    dateAuthenticatedUntil != SESSION_UNINITIALIZED && !isAuthenticated())
        }

        fun setExpired() {
            SessionLogger.logMessage("EISessionManager.setExpired has been called")
            // Unlike reset, this leaves the -2 value in place, so hasExpired reports true.
            dateAuthenticatedUntil = SESSION_EXPIRED
        }


        @JvmStatic
        fun getCurrentSessionTimeout(): Long {
            return sessionManager?.sessionTimeout ?: 0L
        }


        fun createLoginIntent(fromDeepLink: Boolean): Intent? {
            return sessionManager?.createLoginIntent(fromDeepLink)
        }

        fun onForegroundChanged(inForeground: Boolean) {
            Logger.Log2.verbose("Background/Foreground - App in " + (if (inForeground) "foreground" else "background"))
            // The parameter shadows the field, so the field is named through the class.
            SessionManager.inForeground = inForeground
        }

        /** The session runs the refactored navigation, not the legacy one. */
        @JvmStatic
        fun isLegacyNavigation(): Boolean = false

        @JvmStatic
        fun disconnectUser() {
            // Passing fromUser = true makes onDisconnect run whether or not the session has
            // expired.
            disconnect(false, true)
        }

        /**
         * On first use the instance is created through AppContext, and the session is marked
         * expired so that no earlier deadline carries over.
         */
        private val sessionManager: SessionManager?

        get() {
            if (instance == null) {
                instance = AppContext.getInstance().createUiConfig()
                SessionLogger.logExpired("EISessionManager is null")
                this.setExpired()
            }
            return instance
        }
    }


    /**
     * The timeout is in milliseconds, because the timer is scheduled in milliseconds and half of
     * it is added to currentTimeMillis in isNearExpiry.
     */
    abstract val sessionTimeout: Long

    /**
     * Called by disconnect; resets the session by default.
     */
    open fun onDisconnect(fromSessionTimeout: Boolean) {
        sessionManager?.reset()
    }

    protected open fun onSessionReset() {}

    /**
     * After a reset the deadline is -1, so isAuthenticated is false but hasExpired does not count
     * the deadline as passed.
     */
    open fun reset() {
        dateAuthenticatedUntil = SESSION_UNINITIALIZED
        setSessionAlive(false)
        SecurePreferences.easyInstance.clear()
        stopSessionTimer()
        WebCookies.clearCookies()
    }

    init {
        // Constructing any subclass registers it as the shared instance that the companion uses.
        instance = this
        stopSessionTimer()
    }

    private val sessionTimer = SessionWorkScheduler(AppContext.getAppContext())
}
