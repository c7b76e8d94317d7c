/*
 * Keeps a process-wide map from screen keys to ScreenType, plus two one-shot refresh triggers.
 * Activities and fragments are keyed by the decimal string of their hashCode. Tracking stores the
 * type and adds a StreamCache listener; closing removes the key and evicts the cached request.
 * Setting profileReady or authReady to true arms a pending flag, which openScreen consumes once.
 */
package app.ui

import android.app.Activity
import androidx.fragment.app.Fragment

object ScreenTracker {

    private var authPending = false
    private var profilePending = false

    var authReady = false
        set(value) {
            field = value
            if (value) {
                authPending = true
            }
        }

    var profileReady = false
        set(value) {
            field = value
            if (value) {
                profilePending = true
            }
        }

    val screens = HashMap<String, ScreenType>()

    fun registerScreen(key: String, screen: ScreenType) {
        screens[key] = screen
    }

    fun trackActivity(
        activity: Activity,
        cachedRequest: CachedRequest,
        listener: ResultCallback2? = null,
        screen: ScreenType = ScreenType.ACCOUNT_SCREEN
    ) {
        // A second call for the same activity replaces the stored type rather than adding another
        // entry.
        screens[activity.hashCode().toString()] = screen
        StreamCache.addListener(cachedRequest, listener)
    }

    fun trackFragment(
        fragment: Fragment,
        cachedRequest: CachedRequest,
        listener: ResultCallback2? = null,
        screen: ScreenType = ScreenType.ACCOUNT_SCREEN
    ) {
        screens[fragment.hashCode().toString()] = screen
        StreamCache.addListener(cachedRequest, listener)
    }

    fun unregisterScreen(key: String) {
        screens.remove(key)
    }

    fun onActivityClosed(activity: Activity, cachedRequest: CachedRequest) {
        screens.remove(activity.hashCode().toString())
        StreamCache.evict(cachedRequest)
    }

    fun onFragmentClosed(fragment: Fragment, cachedRequest: CachedRequest) {
        screens.remove(fragment.hashCode().toString())
        StreamCache.evict(cachedRequest)
    }

    fun openScreen(screen: ScreenType = ScreenType.ACCOUNT_SCREEN) {
        // Example: after markReady(), openScreen() refreshes the accounts once and clears
        // profilePending, and a second call does nothing until profileReady is set to true again.
        // The widget branch is checked only when the accounts branch is not taken, and it needs
        // HOME_SCREEN.
        if (profileReady && profilePending && screen == ScreenType.ACCOUNT_SCREEN) {
            profilePending = false
            AccountsProvider().refreshAccounts()
        } else if (authReady && authPending && screen == ScreenType.HOME_SCREEN) {
            authPending = false
            AccountsWidget().refreshWidgetData()
        }
    }

    /** The accounts are being reloaded: the armed account-screen refresh is no longer needed. */
    fun clearRefreshRequest() {
        profilePending = false
    }

    /**
     * This arms or disarms the widget refresh directly, but openScreen still needs authReady to be
     * true before that refresh runs.
     */
    fun setWidgetPending(pending: Boolean) {
        authPending = pending
    }

    fun subscribe(fragment: Fragment, cachedRequest: CachedRequest, listener: ResultCallback2? = null) =
        trackFragment(fragment, cachedRequest, listener)

    fun unsubscribe(fragment: Fragment, cachedRequest: CachedRequest) = onFragmentClosed(fragment, cachedRequest)

    fun markReady() {
        profileReady = true
        authReady = true
    }

    /** Set when the PFM accounts stream is built (partial PFM); the next accounts load then refreshes. */
    private var accountReady = false

    fun isAccountReady(): Boolean = accountReady

    fun setAccountReady(ready: Boolean) {
        accountReady = ready
    }
}
