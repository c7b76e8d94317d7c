/*
 * Builds the cached splash request by zipping several start-up sources, each subscribed on the io
 * scheduler. The sources are metadata, a fixed success delayed 300 ms, the pin request when
 * needed, the localisation stream when a session token exists, and credentials. The zip waits for
 * one item from every source. Only when all are SuccessResult is an ItemSelection built from the
 * RequestState payload; otherwise it emits the first ErrorResult, or an EmptyResult when there is
 * none. isSplashEnabled combines feature flags with the absence of pending credential items.
 */
package app.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class SplashScreenStream : CacheManager() {

    fun createSplashStream(mustGetPins: Boolean): CachedRequest {
        // Because zip needs an item from every source, the combined result cannot come out before
        // these 300 ms have passed.
        val userBankConnection = Observable.just(SuccessResult()).delay(300, TimeUnit.MILLISECONDS)
        val cachedRequests = mutableListOf<Observable<out ApiResult>>(
                StreamSource().loadMetadataStream().buildObservable(),
                userBankConnection
        )
        if (mustGetPins) {
            cachedRequests.add(PinningManager().buildPinRequest().buildObservable())
        }

        if (FeatureFlags.hasSessionToken()) {
            cachedRequests.add(LocalisationBackupStream().createLocalisationStream().buildObservable())
        }

        cachedRequests.add(CredentialRepository().observable())

        // Subscribing each source on the io scheduler keeps their work off the subscribing thread.
        val sources = cachedRequests.map { it.subscribeOn(Schedulers.io()) }
        val zip = Observable.zip(
                sources,
                { objects ->
                    val boolean = objects.filterIsInstance<SuccessResult>()
                    // The size check passes only when every zipped item is a SuccessResult.
                    if (boolean.size == objects.size) {
                        // At least one source must carry RequestState, or first() throws
                        // NoSuchElementException.
                        val siteCatalog = (objects.first {
                            it is SuccessResult && it.response is RequestState
                        } as SuccessResult).response as RequestState
                        val report = ItemSelection(siteCatalog)
                        if (mustGetPins) {
                            // When pins were requested, a BooleanHolder success must be among the
                            // items or first throws; a null value sets the flag to false.
                            val eligibility = (objects.first {
                                it is SuccessResult && it.response is BooleanHolder
                            } as SuccessResult).response as? BooleanHolder
                            report.setFlag(eligibility?.value ?: false)
                        } else if (!FeatureFlags.isLegacyPinFlowEnabled()) {
                            PinningManager().resetPins()
                        }
                        PinRegistry.logPinningStatus()
                        SuccessResult(report)
                    } else {
                        val boolean1 = objects.filterIsInstance<ErrorResult>()
                        // If no item is an error but not all are successes, for example when one
                        // source gave an EmptyResult, an EmptyResult is emitted.
                        if (boolean1.isEmpty()) {
                            EmptyResult()
                        } else {
                            boolean1[0]
                        }
                    }
                }
        )
        return CachedRequest(StreamKey("SPLASHSCREEN_STREAM_ID"), zip)
    }

    /**
     * The English locale also needs the English splash flag; every other locale needs only the
     * general flag and no pending items.
     */
    fun isSplashEnabled() = if (LanguageRegistry.current().country == LanguageRegistry.Language.ENGLISH.countryShort) {
        FeatureFlags.isSplashFlagEnabled() && hasNoPendingItems() && FeatureFlags.isEnglishSplashEnabled()
    } else {
        FeatureFlags.isSplashFlagEnabled() && hasNoPendingItems()
    }

    private fun hasNoPendingItems(): Boolean {
        // The splash is disabled when the pending item list is non-empty or pending credentials
        // exist.
        val bool = CredentialRepository.pendingItems().isNotEmpty()
        return !bool && !CredentialRepository().hasPendingCredentials()
    }
}
