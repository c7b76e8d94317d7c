package app.ui

import io.reactivex.ObservableEmitter

/**
 * Asks which servers serve the app now ("nominal", "backup" or both): the localisation backup
 * mode of LocalisationBackupStream. The retry after an error adds a timestamp, so no cache answers
 * it.
 */
class LocalisationEvent(private val includeTimestamp: Boolean) :
    BaseRequest(EncodedStringLoader.getDecodedString(R.string.url_localisation_backup)) {

    init {
        if (includeTimestamp) addParameter("timestamp", System.currentTimeMillis())
    }

    override fun getResponseType(): Parser<*> = TypedResponseParser(LocationsResponse::class.java)

    override fun isSynchronous(): Boolean = false

    /**
     * Asked before login, so always on the production root.
     */
    override fun getBaseUrl(): String = SessionManager2.getProdRootUrl()

    override fun emitResponse(source: ViewEventSource, emitter: ObservableEmitter<ApiResult>, error: ErrorResult) {
        if (includeTimestamp) {
            super.emitResponse(source, emitter, error)
        } else {
            LocalisationBackupStream().handleEvent(source, emitter, error)
        }
    }
}
