/*
 * Builds reactive streams for support screens, and most of them pair a cache key with an
 * observable in a CachedRequest. Several sources are read through loadWithMemoryCache under their
 * key. Advisor info and contact phone results are merged with web-callback availability by setting
 * hasWebCallback on the payload. contactsStream zips an optional unread count with advisor info
 * into a ResponseBundle.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable


class SupportStreams : CacheManager() {
    /**
     * When onlyWeb is false, the web side is a single constant SuccessResult, so the merge never
     * reflects real web-callback availability.
     */
    fun advisorInfoStream(onlyWeb: Boolean = false): CachedRequest {
        val cacheKey = StreamKey("ADVISOR_INFO_STREAM_ID")
        val advisorInfoStream =
            loadWithMemoryCache(
                cacheKey = StreamKey("ADVISOR_INFO_STREAM_ID"),
                source = SimpleConfigRequest().getEvents()
            )
        val webCallbackStream =
            if (onlyWeb) StreamFactory().webCallbackStream()
            else Observable.just<ApiResult>(SuccessResult())
        // combineLatest: each source first emits its loading result, and zip would pair that with
        // a one-item source and end before the advisor's answer.
        val stream = Observable.combineLatest(advisorInfoStream, webCallbackStream) { advisorInfo, webAvailable ->
                mergeAdvisorInfo(advisorInfo, webAvailable)
            }
        return CachedRequest(cacheKey, stream)
    }

    /**
     * If either side is Empty, the result is Empty. hasWebCallback is set only when both sides
     * succeeded, and it becomes true only if the web payload is an ItemListAdapter whose
     * availability reports isAvailable true. Any other combination, such as an error, returns
     * advisorInfo unchanged.
     */
    private fun mergeAdvisorInfo(
        advisorInfo: ApiResult,
        webAvailable: ApiResult
    ): ApiResult =
        when {
            advisorInfo is EmptyResult || webAvailable is EmptyResult ->
                EmptyResult()
            advisorInfo is SuccessResult && webAvailable is SuccessResult -> {
                (advisorInfo.response as WebCallbackState?)?.hasWebCallback =
                    (webAvailable.response as? ItemListAdapter)?.availability?.isAvailable == true
                advisorInfo
            }
            else -> advisorInfo
        }

    /**
     * Applies the same rules as mergeAdvisorInfo, but to a CallbackRequest payload.
     */
    private fun mergeContactPhone(
        contactPhone: ApiResult,
        webAvailable: ApiResult
    ): ApiResult =
        when {
            contactPhone is EmptyResult || webAvailable is EmptyResult ->
                EmptyResult()
            contactPhone is SuccessResult && webAvailable is SuccessResult -> {
                (contactPhone.response as CallbackRequest?)?.hasWebCallback =
                    (webAvailable.response as? ItemListAdapter)?.availability?.isAvailable == true
                contactPhone
            }
            else -> contactPhone
        }

    /**
     * Always calls advisorInfoStream with onlyWeb false, so its web side is the constant success.
     */
    fun getPhoneNumberStream(): Observable<ApiResult> {
        return advisorInfoStream()
            .observable
            .map { phoneResult ->
                when (phoneResult) {
                    is SuccessResult -> {
                        // The result is a success whose payload is the branch phone number, or
                        // null when the payload or the contact is missing.
                        SuccessResult(
                            response = (phoneResult.response as? WebCallbackState)?.branchContact?.phoneNumber
                        )
                    }
                    else -> {
                        phoneResult
                    }
                }
            }
    }

    /**
     * Each access builds a new CachedRequest around a new stream.
     */
    val faqStream: CachedRequest get() {
        val cacheKey = StreamKey("FAQ_STREAM_ID")
        val stream = loadWithMemoryCache(StreamKey("FAQ_STREAM_ID"), DocumentListRequest().getEvents())
        return CachedRequest(cacheKey, stream)
    }

    fun getMailAddressStream(): CachedRequest {
        val cacheKey = StreamKey("MAIL_ADDRESS_ID")
        val stream = loadWithMemoryCache(StreamKey("MAIL_ADDRESS_ID"), MailListRequest().getEvents())
        return CachedRequest(cacheKey, stream)
    }

    val contactPhoneStream: CachedRequest get() {
        val cacheKey = StreamKey("CONTACT_PHONE_NUMBER_STREAM_ID")
        val contactPhoneStream =
            loadWithMemoryCache(
                cacheKey = StreamKey("CONTACT_PHONE_NUMBER_STREAM_ID"),
                source = CallbackConfigRequest().getEvents()
            )
        val webCallbackStream = StreamFactory().webCallbackStream()
        // zip pairs the nth emissions of both sources, so it stops at the shorter source.
        val stream = Observable.zip(contactPhoneStream, webCallbackStream) { contactPhone, webAvailable ->
            mergeContactPhone(contactPhone, webAvailable)
        }
        return CachedRequest(cacheKey, stream)
    }

    val appointmentStream: CachedRequest get() {
        val cacheKey = StreamKey("APPOINTMENT_STREAM_ID")
        // Goes straight to DefaultRequest without the memory cache.
        return CachedRequest(cacheKey, DefaultRequest().getEvents())
    }

    val contactsStream: CachedRequest get() {
        val streams = mutableListOf<Observable<ApiResult>>()
        // The unread count, when enabled, comes first in the list, before advisor info.
        if (FeatureFlags.isUnreadCountEnabled()) {
            streams.add(UnreadCountProvider().getFeatureObservable(FeatureKey.DIMELO_UNREAD_COUNT) as Observable<ApiResult>)
        }
        streams.add(advisorInfoStream(onlyWeb = true).stream)

        val processedStreams = streams.map {
            // Each source subscribes on the io scheduler so that both requests can run at the same
            // time.
            it.subscribeOn(Schedulers.io())
        }

        // Emits only after every source has emitted, and passes their values in list order.
        val stream = Observable.zip(processedStreams) { responses ->
            combineContacts(responses)
        }

        return CachedRequest(StreamKey("CONTACTS_STREAM_ID"), stream)
    }

    /**
     * An ErrorResult takes priority over an Empty one, and the first error found is returned.
     * Otherwise the successes are folded by payload type: for example, Int 3 and a
     * WebCallbackState give a bundle with count 3 and that state. Other payload types are ignored.
     */
    private fun combineContacts(responses: Array<Any>): ApiResult {
        if (responses.any { it is ErrorResult }) {
            return responses.filterIsInstance<ErrorResult>().first() as ApiResult
        }
        if (responses.any { it is EmptyResult }) {
            return EmptyResult()
        }
        val result = ResponseBundle()
        responses.map { (it as SuccessResult).response }.forEach {
            when (it) {
                is Int -> result.count = it
                is WebCallbackState -> result.response = it
            }
        }
        return SuccessResult(result)
    }
}
