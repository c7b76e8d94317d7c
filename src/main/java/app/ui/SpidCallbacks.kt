package app.ui

/**
 * Container for callbacks.
 */
class SpidCallbacks {

    /**
     * Callback receiving six string parameters.
     */
    var stringsCallback: ((String, String, String, String, String, String) -> Unit)? = null

    /**
     * Callback receiving a list of [AnalyticsItem]s (a screen's or a notification's analytics).
     */
    var listCallback: ((List<AnalyticsItem>) -> Unit)? = null

    /**
     * Stored list of items.
     */
    var items: List<HasLabel>? = null

    /**
     * Callback receiving a [SingleContentActivity]; does nothing by default.
     */
    var screenCallback: (SingleContentActivity) -> Unit = {}

    /**
     * Callback receiving three integers.
     */
    var intsCallback: ((Int, Int, Int) -> Unit)? = null

    /**
     * Passes six strings to [stringsCallback]; the last three default to the first.
     *
     * @return true if a callback was set and invoked
     */
    fun dispatchStrings(
        s1: String,
        s2: String,
        s3: String,
        s4: String = s1,
        s5: String = s1,
        s6: String = s1
    ): Boolean {
        // Reading the property once into a local lets the null check and the call use the same
        // lambda even if stringsCallback is reassigned in between. When no callback is set,
        // nothing is invoked.
        val callback = stringsCallback ?: return false
        callback(s1, s2, s3, s4, s5, s6)
        return true
    }
}
