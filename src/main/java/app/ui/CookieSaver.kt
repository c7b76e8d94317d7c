/*
 * Saves each cookie of a successful PostLoginRedirect response as a "name=value" string under its
 * url; any other result, or a null url, saves nothing.
 */
package app.ui

object CookieSaver : Function1<ApiResult, Unit> {
    override fun invoke(response: ApiResult) {
        if (response is SuccessResult) {
            val ee = response.response as? PostLoginRedirect
            val cookies = ee?.cookies
            cookies?.entries?.forEach { entry ->
                val url = ee?.url
                url?.let {
                    WebCookies.saveCookie(url, "${entry.key}=${entry.value}")
                }
            }
        }
    }
}
