/*
 * Models a link (url, type, HTTP method, parameters, analytics, confirmation, prerequisites) and
 * validates it into a ValidationReport. The first read of url or type runs a one-time check. That
 * check marks a non-network url typed ABSOLUTE or RELATIVE as RELATIVE, then rewrites it as
 * ABSOLUTE when its leading segments overlap the end of the root url. checkSpidValidity checks the
 * url, then model adds type, method, confirmation and analytics checks, reporting every problem
 * rather than stopping at the first.
 */
package app.ui

import app.ui.WebService.HttpMethod
import android.webkit.URLUtil
import java.io.Serializable
import java.util.Locale

data class Link @JvmOverloads constructor(
    private val _url: String?,
    private val _type: LinkType?,
    var method: HttpMethod? = null,
    var parameters: HashMap<String, Any>? = null,
    var analytics: ArrayList<AnalyticsItem>? = null,
    var confirmation: Confirmation? = null,
    var prerequisites: AuthState? = null
): ReportView, Serializable {
    enum class LinkType { ABSOLUTE, RELATIVE, NATIVE }

    /**
     * Order matters: the finders return the first matching constant, so an earlier scheme wins
     * when a url matches several.
     */
    enum class LinkScheme(val scheme: String) {
        DIAL_PHONE("tel://"),
        BROWSER("browser://"),
        DISCONNECT("disconnect"),
        LOGOUT("logout://"),
        MAIL_TO("mailto://"),
        SELECT("select"),
        VIEW_CALENDAR("view_calendar://"),
        CALENDAR("calendar://"),
        COPY("copy://"),
        REDIRECT_TO_ID("redirect_to_id://"),
        MAIN_ACTION_SHOW_AS_MENU("showActionsMenu"),
        PDF_VIEW("pdf_viewer://");
        // Schemes ending with "://" may appear anywhere in the url, the others must start it
        private fun matchesUrl(url: String) = if (scheme.endsWith("://")) {
            url.lowercase(Locale.ENGLISH).contains(scheme.lowercase(Locale.ENGLISH))
        } else {
            url.lowercase(Locale.ENGLISH).startsWith(scheme.lowercase(Locale.ENGLISH))
        }
        /**
         * Unlike matchesUrl, every scheme here, including those ending in "://", must start the
         * url; case is ignored.
         */
        private fun matchesUrlPrefix(url: String) = url.lowercase(Locale.ENGLISH).startsWith(scheme.lowercase(Locale.ENGLISH))
        companion object {
            fun findByUrl(url: String?): LinkScheme? {
                if (url != null) {
                    return LinkScheme.values().firstOrNull { it.matchesUrl(url) }
                }
                return null
            }
            fun hasMatchingUrl(url: String?) = findByUrl(url) != null
            fun findByUrlPrefix(url: String?): LinkScheme? {
                if (url != null) {
                    return LinkScheme.values().firstOrNull { it.matchesUrlPrefix(url) }
                }
                return null
            }
        }
    }

    var additionalParameters: List<RequestParameter>? = null

    /**
     * Null when parameters is null; true only when the "dynamic_loading" entry's toString() equals
     * "true" ignoring case.
     */
    val isDynamic: Boolean?
        get() {
            return parameters?.entries?.any {
                "dynamic_loading" == it.key && it.value.toString()
                    .toBoolean()
            }
        }

    /**
     * A null value changes nothing; otherwise the map is created if needed and the flag stored for
     * isDynamic.
     */
    fun setDynamic(value: Boolean?) {
        if(value != null) {
            if(parameters == null) {
                parameters = HashMap()
            }
            parameters?.put("dynamic_loading", value)
        }
    }

    var streamType: LoadType? = null


    // url
    private var urlHasBeenChecked = false
    /**
     * The flag is set before checkUrl runs so that reads of url or type inside it return the raw
     * field instead of recursing; constructor values stay unchecked until the first read.
     */
    var url: String? = _url
        get() {
            if(!urlHasBeenChecked) {
                urlHasBeenChecked = true
                checkUrl(field, type)
            }
            return field
        }

    // type
    var type: LinkType? = _type
        get() {
            // Same one-time check as the url getter; the url read in the call finds the flag
            // already set.
            if(!urlHasBeenChecked) {
                urlHasBeenChecked = true
                checkUrl(url, field)
            }
            return field
        }

    // Turns a relative url into an absolute one when its leading segments overlap the end of the root url
    private fun checkUrl(url_in: String?, type_in: LinkType?) {
        // Network urls and NATIVE or null types are left alone; other urls become RELATIVE and
        // stay so if the root url is null or blank or nothing overlaps.
        if(!URLUtil.isNetworkUrl(url_in) && (type_in == LinkType.ABSOLUTE || type_in == LinkType.RELATIVE)) {
            type = LinkType.RELATIVE
            val root = AppContext.endpoints().rootUrl().invoke()?.let {
                if(it.isNotBlank()) {
                    it
                } else {
                    null
                }
            } ?: return
            val rootEle = root.split("/").filter{ it.isNotEmpty() }
            val urlEle = url_in?.split("/")?.filter{ it.isNotEmpty() }
            var tail = ""
            var matchCount = 0
            if(urlEle != null) {
                // Overlaps are tried from urlEle.size-1 down to 1, so the longest wins and the
                // matchCount guard skips shorter ones; a one-segment url never matches. Example:
                // url "/v1/users/list" with the root above: i=2 compares [api, v1] with [v1,
                // users] and fails, i=1 matches [v1], giving tail "users/list" and matchCount 1.
                for (i in (1..<urlEle.size).reversed()) {
                    if(matchCount == 0) {
                        if (i < rootEle.size && (rootEle.subList(
                                (rootEle.size - i),
                                rootEle.size
                            ) == urlEle.subList(
                                0,
                                i
                            ))
                        ) {
                            tail = urlEle.subList(i, urlEle.size).joinToString("/")
                            matchCount = i
                        }
                    }
                }
            }
            Logger.instance.debug("""
                Root url $root has $matchCount matches with endpoint $tail. Url would be : $root$tail
            """.trimIndent())
            val result = (root + tail) to matchCount
            if(result.second > 0) {
                val newAbsoluteSpidUrl = result.first
                Logger.instance.info("New spid absolute url for $this is $newAbsoluteSpidUrl")
                // Default setters replace the fields without re-running the check.
                type = LinkType.ABSOLUTE
                url = newAbsoluteSpidUrl
            }
        }
    }

    override fun toString(): String {
        val cType = type
        val sMethod = if(method == null) {
            ""
        } else {
            "; Method: $method"
        }
        return "${url}; Type: ${cType}$sMethod"
    }

    override fun getSpidDescription(): String {
        return "Item: link; Url: $this"
    }

    override fun getProperties(): HashMap<String, String> {
        val parametersTxt = parameters?.let {
            // The builder is created on the first entry, so "\n" only separates entries; an empty
            // map leaves it null and gives "no parameters", as a null map does.
            var txt: StringBuilder? = null
            for(item in it) {
                txt?.append("\n")
                (txt ?: StringBuilder().also { txt = it }).let { sb ->
                    sb.append(item.key)
                    sb.append(" : ")
                    sb.append(item.value)
                }
            }
            txt
        }?: StringBuilder("no parameters")
        return hashMapOf(
            "url" to (url ?: ""),
            "type" to type.toString(),
            "method" to method.toString(),
            "parameters" to parametersTxt.toString(),
            "analytics" to "${analytics?.size} analytics",
            "confirmation" to (if(confirmation != null) "required" else "not required"),
            "prerequisites" to (prerequisites?.toString() ?: "none")
        )
    }

    /**
     * Only RELATIVE links get the current root url prefixed; other types return url unchanged.
     */
    fun getFullUrl(): String? = if(LinkType.RELATIVE == type) {
        "${AppContext.endpoints().rootUrl().invoke()}$url"
    } else {
        url
    }

    fun asBrowserUrl(endPoint: String): String? {
        // Drops the first endPoint.length characters, so url is expected to begin with endPoint;
        // if nothing remains, a String "url" parameter is used.
        val path = url?.substring(endPoint.length).let {
            if(it.isNullOrEmpty()) {
                parameters?.get("url") as? String
            } else {
                it
            }
        }
        return if(URLUtil.isNetworkUrl(path)) {
            path
        } else {
            "${AppContext.endpoints().browserRootUrl().invoke()}${path}".replace("(?<!:)//".toRegex(), "/")
        }
    }

    override fun checkSpidValidity(report: ValidationReport, link: String): Boolean {
        // Null and blank urls get separate messages; model still runs so every other problem is
        // reported too.
        val urlValid = if(url == null) {
            report.errors.add(ReportItem("Missing link url", this, link))
            false
        } else if(url.isNullOrBlank()) {
            report.errors.add(ReportItem("Empty link url", this, link))
            false
        } else {
            true
        }
        return model(report, link, urlValid)
    }

    private fun model(report: ValidationReport, link: String, urlValid: Boolean): Boolean {
        val cType = type
        val method = method

        var checkResult = urlValid
        when(cType) {
            null -> {
                report.errors.add(
                    ReportItem(
                        "Missing or unknown link type",
                        this,
                        link
                    )
                )
                checkResult = false
            }
            // ABSOLUTE only warns and does not fail the check.
            LinkType.ABSOLUTE -> {
                report.warnings.add(
                    ReportItem(
                        "Using ABSOLUTE link type may ignore SIT/UAT/PROD environment",
                        this,
                        link
                    )
                )
            }
            LinkType.NATIVE -> {
                url?.let {
                    // A NATIVE url must pass isSupported(); a supported "disconnect" url is still
                    // rejected as deprecated.
                    if(!AppContext.nativeLinks().isSupported().invoke(it)) {
                        report.errors.add(
                            ReportItem(
                                "Unsupported native link url",
                                this,
                                link
                            )
                        )
                        checkResult = false
                    } else if(LinkScheme.findByUrl(it) == LinkScheme.DISCONNECT) {
                        report.errors.add(
                            ReportItem(
                                "Function disconnect is deprecated, use LOGOUT://",
                                this,
                                link
                            )
                        )
                        checkResult = false
                    }
                }
            }
            else -> {}
        }
        // Every non-NATIVE link, including one with a null type, needs an HTTP method.
        if(method == null && type != LinkType.NATIVE) {
            report.errors.add(ReportItem("Missing or unknown HTTP method", this, link))
            checkResult = false
        }
        // Infix and evaluates both sides, so nested checks run and report even after a failure; a
        // missing confirmation counts as valid.
        checkResult = checkResult and (confirmation?.checkSpidValidity(
            report,
            "$link/confirmation"
        ) ?: true)

        analytics?.let { analytics ->
            var index = 0
            for (analyticsEvent in analytics) {
                checkResult = checkResult and analyticsEvent.checkSpidValidity(
                    report,
                    "$link/analytics[$index]"
                )
                index++
            }
        }

        return checkResult
    }
}
