/*
 * Builds keyed CachedRequest streams over request event observables and reads flags from the
 * RequestState entries that getCacheEntry returns from StreamCache2. Several keys come from the
 * companion's decode, which runs under Decryptor.lock because it loops through Decryptor's shared
 * index and offset fields. loadMetadataStream feeds a DetectionCheck result to
 * loadWithMemoryCache, and loadLinkStream maps that stream's results into an optional
 * ActionDialog3. The check methods read the enabled, visible and active flags of the cached
 * RequestState, returning false when there is none. fetchCookies passes post-login redirect events
 * through CookieSaver.
 */
package app.ui

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import io.reactivex.Observable

class StreamSource : CacheManager() {

    /**
     * The key is fixed and does not include eUrl, unlike the key in resolveSinbadLinkStream.
     */
    fun downloadFileStream(eUrl: String): CachedRequest {
        val key = StreamKey("DOWNLOAD_FILE_STREAM_ID")
        val observable = EmptyHostRequest(eUrl).events
        return CachedRequest(key, observable)
    }

    fun resolveSinbadLinkStream(
        url: String
    ): CachedRequest {
        // The url is part of the key, so each link gets its own key.
        val key = StreamKey("RESOLVE_SINBAD_LINK_STREAM_ID $url")
        val observable = AliasRequest(url).events
        return CachedRequest(key, observable)
    }

    companion object {
        /**
         * Set by initKey from the companion init. decode uses it both for unpacking and as the
         * per-position multiplier in the xor loop.
         */
        private var xorKey = 0L

        val ACTIVITIES_TO_BYPASS_DISCONNECTION_IN_BACKGROUND: ArrayList<Class<WebViewActivity>>

        /**
         * initKey runs first so that xorKey is set before any decode call. The bypass list holds
         * only WebViewActivity.
         */
        init {
            initKey()
            ACTIVITIES_TO_BYPASS_DISCONNECTION_IN_BACKGROUND = arrayListOf(WebViewActivity::class.java)
        }

        internal fun initKey() {
            xorKey = 548885603100904459L
        }

        // Decodes an encrypted string constant; the first four chars of the buffer seed the xor.
        private fun decode(chars: CharArray, length: Int): String {
            // Locked because index and offset live on the shared Decryptor object, so concurrent
            // unlocked calls would overwrite each other's loop position.
            synchronized(Decryptor.lock) {
                val result = Decryptor.unpack(xorKey, chars, length)
                // Each char at position i from 4 onward is xored with seed char i % 4 and with (i
                // - 4) * xorKey, then cut to a Char. For example, i = 5 uses result[1] and 1 *
                // xorKey.
                Decryptor.index = 4
                while (Decryptor.index < result.size) {
                    Decryptor.offset = Decryptor.index - 4
                    result[Decryptor.index] = (result[Decryptor.index].code.toLong() xor
                            result[Decryptor.index % 4].code.toLong() xor
                            (Decryptor.offset * xorKey)).toInt().toChar()
                    Decryptor.index++
                }
                // Drops the four seed chars from the returned text.
                return String(result, 4, result.size - 4)
            }
        }
    }

    fun loadLinkStream(): CachedRequest {
        // intern() makes equal decoded keys share one String instance.
        val key = StreamKey(decode(charArrayOf(), 1 - View.resolveSize(0, 0)).intern())
        val rawMetadata = loadMetadataStream()
        // Non-success results pass through unchanged. A success whose response is a RequestState
        // becomes a SuccessResult that wraps an ActionDialog3, or wraps null.
        val toLinkDialog = { result: ApiResult ->
            when (result) {
                is SuccessResult -> {
                    val metadata = result.response as? RequestState
                    val observable = metadata?.let {
                        val link = buildLink(it)
                        // The notice list is built only when a link exists, so notice is null
                        // whenever link is null.
                        val notice = link?.let { lnk ->
                            arrayListOf(
                                Notice(
                                    EncodedStringLoader.getDecodedString(
                                        2131887447
                                    ), lnk
                                )
                            )
                        }
                        val status = StatusMessages.StatusText.describeStatus(it)
                        // For example, enabled, active and visible all false give
                        // SuccessResult(null). Any one flag set to true gives a dialog with status
                        // text from describeStatus.
                        val actionDialog = if (!it.enabled && !it.active && !it.visible)
                            null
                        else
                            ActionDialog3(
                                EncodedStringLoader.getDecodedString(
                                    2131887450
                                ), status, link, notice
                            )
                        Observable.just(
                            SuccessResult(actionDialog))
                    }
                    observable
                }
                else -> Observable.just(result)
            }
        }
        // Each result of the metadata stream is replaced by the observable that toLinkDialog
        // returns for it.
        val observable = rawMetadata.observable.flatMap { apiResult -> toLinkDialog(apiResult) }
        return CachedRequest(key, observable)
    }

    fun pingStream() = CachedRequest(
        StreamKey("PING_STREAM_ID"),
        ConfirmRequest().events
    )

    fun checkTertiaryFlag(): Boolean {
        val response = getCacheEntry(
            StreamKey(decode(charArrayOf(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 1).intern()),
            StreamCache2
        ) as? RequestState
        return response?.active == true
    }

    /**
     * Returns null unless the CDN URL feature flag is on. Otherwise it fills the url, folderPath
     * and lottieName values of the Localizer phrase and formats it.
     */
    fun buildLottieUrl(lottieName: String): String? {
        var lottieUrl: String? = null
        if (FeatureFlags.isCdnUrlEnabled()) {
            val staticShared =
                BadBottomNavigation.helper.lookup("")
            val link = staticShared?.link
            val phrase = Localizer.from(2131887284)
            val url = link?.url
            // A missing folder path is written as "null"
            val folderPath =
                link?.parameters?.get("folderPathAndroid").toString()

            phrase.put("url", url)
                .put("folderPath", folderPath)
                .put("lottieName", lottieName)
            lottieUrl = phrase.format().toString()
        }
        return lottieUrl
    }

    fun canStayConnected(): Boolean {
        // True when at least one of the response, secondary or tertiary flags is set. Evaluation
        // stops at the first flag that is true.
        return !(!checkResponseFlag() && !checkSecondaryFlag() && !checkTertiaryFlag())
    }

    fun loadMetadataStream(): CachedRequest {
        val streamKey = StreamKey(
            decode(charArrayOf(), 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
        )
        val cacheKey = StreamKey(
            decode(charArrayOf(), (ViewConfiguration.getWindowTouchSlop() shr 8) + 1).intern()
        )
        // The detection result is loaded under cacheKey, while the returned request is keyed by
        // the separate streamKey.
        val detectionCheck = DetectionCheck().detectAsync()
        val streamCache = StreamCache2
        val loadWithMemoryCache =
            loadWithMemoryCache(cacheKey, detectionCheck, streamCache)
        return CachedRequest(
            streamKey,
            loadWithMemoryCache
        )
    }

    fun fetchCookies(): Observable<ApiResult> {
        // doOnNext runs CookieSaver on each event as a side effect and emits the events unchanged.
        return PostLoginRedirectRequest().events.doOnNext(
            CookieSaver
        )
    }

    /**
     * Returns false when no entry exists or it is not a RequestState. checkSecondaryFlag reads
     * visible and checkTertiaryFlag reads active in the same way.
     */
    fun checkResponseFlag(): Boolean {
        val response = getCacheEntry(
            StreamKey(decode(charArrayOf(), (ViewConfiguration.getLongPressTimeout() shr 16) + 1).intern()),
            StreamCache2
        ) as? RequestState
        return response?.enabled == true
    }

    private fun checkSecondaryFlag(): Boolean {
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val sign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
        val response = getCacheEntry(
            StreamKey(decode(charArrayOf(), sign + 1).intern()),
            StreamCache2
        ) as? RequestState
        return response?.visible == true
    }

    /**
     * Returns the entry cast to RequestState, or null when it is missing or of another type.
     */
    fun fetchResponse(): RequestState? {
        return getCacheEntry(
            StreamKey(decode(charArrayOf(), -TextUtils.indexOf("", '0', 0)).intern()),
            StreamCache2
        ) as? RequestState
    }

    private fun buildLink(metadata: RequestState): Link? {
        var link: Link? = null
        // A link exists only when metadata.enabled is true and the decoded string is non-empty.
        // The string is loaded a second time to build the Link.
        if (metadata.enabled) {
            val loadLink = EncodedStringLoader.getDecodedString(2131887451)
            if (loadLink.isNotEmpty()) {
                link = Link(EncodedStringLoader.getDecodedString(2131887451), Link.LinkType.NATIVE)
            }
        }
        return link
    }

}
