package app.ui

object SettingsCache : AnalyticsStore {
    /**
     * Created with a bound of 1, so a single entry fits.
     */
    override val cache = BoundedCache<StreamKey, Any>(1)
}
