package app.ui

/**
 * The current session's mode: restricted while the reinforced login is still in progress.
 */
class SessionMode {

    fun isRestricted(): Boolean = FeatureFlags.isInReinforcedLoginProcess()

    companion object {
        @JvmStatic
        val instance = SessionMode()
    }
}
