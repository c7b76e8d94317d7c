package app.ui

object StreamCache2 : AnalyticsStore {

    /**
     * Created with a bound of 1, keyed by StreamKey.
     */
    override val cache = BoundedCache<StreamKey, Any?>(1)

}
