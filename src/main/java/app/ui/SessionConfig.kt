/*
 * Serializable, mostly mutable session parameters with defaults; fede is read from the current
 * environment when the object is built.
 */
package app.ui

import java.io.Serializable

data class SessionConfig(
        var channel: String? = "apps",
        var idSes: String? = null,
        var origin: String? = null,
        var site: String? = "cm",
        var siteLocale: String? = null,
        var url: String? = null,
        val fede: String? = ApiHostProvider.getEnvironment()?.codeFede.toString()
) : Serializable
