/*
 * Keeps a localisation backup mode in companion state, so every instance shares it, and updates it
 * whenever the localisation request succeeds. createLocalisationStream wraps the LocalisationEvent
 * events. On success it sets the mode from the returned location tags, stamps the call time and
 * clears the fallback flag; on error it emits an empty SuccessResult. handleEvent re-requests that
 * stream through StreamCache when a LocalisationEvent fails, and the query methods read the shared
 * mode, fallback flag and call time.
 */
package app.ui

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.ArrayList

class LocalisationBackupStream : CacheManager() {

    fun createLocalisationStream(includeTimestamp: Boolean = false): CachedRequest {
        val locationEvents = LocalisationEvent(includeTimestamp).events
            .flatMap {
                if (it is SuccessResult) {
                    val locationsResponse = it.response as? LocationsResponse
                    // These updates run once for each success emitted, each time the stream is
                    // subscribed.
                    localisationBackupMode = modeFromTags(locationsResponse?.getLocations())
                    lastCallDate = DateValue()
                    clearFallback()
                    Observable.just(it)
                } else if (it is ErrorResult) {
                    // An error is hidden from downstream as a success with no payload, and the
                    // mode, call time and fallback flag stay as they were.
                    Observable.just(SuccessResult())
                } else {
                    Observable.just(it)
                }
            }
        // Each timestamp option has its own key, so the two streams are cached apart.
        return if (includeTimestamp) {
            CachedRequest(StreamKey("BACKUP_LOCALISATION_MODE_STREAM_ID"), locationEvents)
        } else {
            CachedRequest(StreamKey("LOCALISATION_BACKUP_MODE_STREAM_ID"), locationEvents)
        }
    }

    fun isBackupActive(): Boolean = when (localisationBackupMode) {
        LocalisationBackupMode.BACKUP -> true
        // NOMINAL_WITH_BACKUP counts as active only after markFallback has set the flag and before
        // a later success clears it.
        LocalisationBackupMode.NOMINAL_WITH_BACKUP -> {
            hasFallbackOnBackup
        }
        else -> false
    }

    fun handleEvent(
        viewEvent: ViewEventSource,
        emitter: ObservableEmitter<ApiResult>,
        event: ErrorResult
    ) {
        if (viewEvent is LocalisationEvent) {
            StreamCache.requestStream(
                createLocalisationStream(true),
                { _, result ->
                    // Empty results are not forwarded
                    if (result !is EmptyResult) {
                        emitter.onNext(result)
                    }
                }
            )
        } else {
            // Any other event is forwarded as the original error.
            emitter.onNext(event)
        }
    }

    fun isRecentlyCalled(): Boolean {
        val now = DateValue()
        // With no recorded call, the last time counts as 0, so the difference is the whole current
        // time and the check gives false.
        val diffMillis = (now.timeInMillis - (lastCallDate?.timeInMillis ?: 0L))
        // The window is 300000 ms, that is five minutes; for example, a call 240000 ms ago gives
        // true.
        return diffMillis < 300000L
    }

    /**
     * Both tags give NOMINAL_WITH_BACKUP, "backup" alone gives BACKUP, and null, an empty list,
     * "nominal" alone or neither tag gives NOMINAL.
     */
    private fun modeFromTags(modes: ArrayList<String>?): LocalisationBackupMode = when {
        modes == null -> LocalisationBackupMode.NOMINAL
        modes.contains("backup") && modes.contains("nominal") -> LocalisationBackupMode.NOMINAL_WITH_BACKUP
        !modes.contains("nominal") && modes.contains("backup") -> LocalisationBackupMode.BACKUP
        else -> LocalisationBackupMode.NOMINAL
    }

    fun markFallback() {
        hasFallbackOnBackup = true
    }

    fun clearFallback() {
        hasFallbackOnBackup = false
    }

    fun isNominalWithBackup() =
        localisationBackupMode == LocalisationBackupMode.NOMINAL_WITH_BACKUP && !hasFallbackOnBackup

    companion object {

        /**
         * Starts as NOMINAL until the first successful localisation call.
         */
        private var localisationBackupMode: LocalisationBackupMode =
            LocalisationBackupMode.NOMINAL

        private var lastCallDate: DateValue? = null

        // True once a call has fallen back on the backup
        private var hasFallbackOnBackup = false
    }

    enum class LocalisationBackupMode {
        NOMINAL,
        BACKUP,
        NOMINAL_WITH_BACKUP
    }
}
