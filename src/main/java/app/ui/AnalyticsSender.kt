/*
 * Tracks an analytics action from s and the string resolved for i.
 */
package app.ui

import com.cm_prod.bad.R

object AnalyticsSender : (String, Int) -> Unit {

    override fun invoke(s: String, i: Int) {
        AnalyticsTracker.trackFunction(s, getDecodedString(i),
                getDecodedString(R.string.bad_analytics_function_type_action))
    }
}
