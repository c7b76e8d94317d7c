/*
 * Picks the request for a PFM toggle and returns its event stream. An enabled INIT gets stats, and
 * other enabled modes get an action request. When not enabled, it gets client categories with
 * chCode.
 */
package app.ui

import io.reactivex.Observable
import java.util.Locale

object PfmProvider
{
    fun create(enabled: Boolean, chCode: String?, newState: ToggleMode): Observable<out ApiResult>
    {
        val request = if (enabled && newState == ToggleMode.INIT) StatsRequest()
        else if (enabled) ActionRequest2(newState)
        else ClientCategoriesRequest(chCode, newState)
        return request.events
    }

    enum class ToggleMode(val value: String)
    {
        INIT("-1"),
        ENABLE("1"),
        DISABLE("0");

        /**
         * Gives the lowercase name, such as "enable", not the numeric value.
         */
        override fun toString(): String
        {
            return name.lowercase(Locale.ENGLISH)
        }
    }
}
